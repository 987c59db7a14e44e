package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.conference.model.Photo;

import java.util.ArrayList;

import z0.a_2;

/**
 * Pager adapter over a list of photos.
 */
public class InfoPagerAdapter extends a_2 {

    public ArrayList<Photo> items;
    public Context context;
    public LayoutInflater inflater;


    public InfoPagerAdapter(Context context, ArrayList<Photo> items, ViewPager viewPager) {
        this.items = items;
        this.context = context;
        // The viewPager argument is not kept.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int b() {
        // A null list throws here; the list must be set before the pager asks for its count.
        return items.size();
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ConstraintLayout) object);
    }
}
