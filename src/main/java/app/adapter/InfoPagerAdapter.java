/*
 * Pager adapter that shows one photo per page. Each page is inflated when the pager asks for it,
 * and Glide loads the photo's original URL while a progress bar stays visible until the image is
 * ready. A click on a page opens a full-screen viewer through ShowDetailsListener, which reads
 * this adapter's items and context fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import app.conference.model.Photo;

import java.util.ArrayList;

import evrotor.conferences.R;

public class InfoPagerAdapter extends PagerAdapter {

    public ArrayList<Photo> items;
    public Context context;
    public LayoutInflater inflater;


    public InfoPagerAdapter(Context context, ArrayList<Photo> items, ViewPager viewPager) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The items list must be non-null, because a null list fails here.
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.pager_photo_item, container, false);
        ImageView imageView = page.findViewById(R.id.pager_image);
        ProgressBar progressBar = page.findViewById(R.id.pager_progress);
        // ProgressImageListener hides the spinner only when the load succeeds, so after a failure
        // the spinner stays on the page.
        Glide.with(context).load(items.get(position).originalUrl)
                .listener(new ProgressImageListener(this, progressBar)).into(imageView);
        page.setOnClickListener(new ShowDetailsListener(this, position));
        // The page is added to the container here and removed again in destroyItem, which casts it
        // to ConstraintLayout, so the root of the page layout must be of that type.
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough to match them.
        return view == object;
    }
}
