#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): puts the classes of the unpacked .aar libraries
# on the class path and runs Debian's aapt to make R for the app and for each library, plus the
# resource table (target/resources.ap_) that Robolectric loads.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# Maven copies each .aar into target/aar (and target/aar-test); each is unzipped beside itself.
for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done

unpack_classes() {
  for dir in "$1"/*/; do
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack_classes "$target/aar" "$target/classes"
if [ -d "$target/aar-test" ]; then unpack_classes "$target/aar-test" "$target/test-classes" ; fi

res_args=()
packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] || continue
  # aapt1 does not know <id name="x"/> in values files.
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
