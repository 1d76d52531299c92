#!/usr/bin/env bash
# Runs in generate-sources (maven-antrun-plugin): unpacks the AARs that maven-dependency-plugin copied
# to target/aar-files, puts their classes on target/classes, links the resources with Debian's aapt
# (R classes and target/resources.ap_), writes Robolectric's test_config.properties and provides the
# native libraries the app loads (OpenCV's own, and the image_filters stand-in from stubs/native).
# usage: prepare.sh OPENCV_JAR (the org.openpnp:opencv jar Maven resolved; the pom passes it)
set -euo pipefail
opencv_jar=$1
base=$(pwd)
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/natives"

res_dirs=()
packages=(com.welsarex.zen.framework com.welsarex.zen.kidpainter com.welsarex.zen.xiepintu com.dorravik.android.jlmyll)
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$t/classes" && jar xf "$dir/classes.jar"); fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$t/classes/META-INF"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.welsarex.zen.tylibrary
PROPS

# OpenCV's native library for this machine's arch, out of the openpnp jar, under the name the app loads.
case "$(uname -m)" in
  x86_64) arch=x86_64 ;;
  aarch64|arm64) arch=ARMv8 ;;
  *) echo "prepare.sh: no OpenCV native library for $(uname -m)" >&2; exit 1 ;;
esac
if [ ! -s "$t/natives/libopencv_java3.so" ]; then
  entry=$(jar tf "$opencv_jar" | grep "^nu/pattern/opencv/linux/$arch/libopencv_java.*\.so$")
  tmp=$(mktemp -d)
  (cd "$tmp" && jar xf "$opencv_jar" "$entry")
  mv "$tmp/$entry" "$t/natives/libopencv_java3.so"
  rm -rf "$tmp"
fi
gcc -shared -fPIC -o "$t/natives/libimage_filters.so" stubs/native/image_filters.c
