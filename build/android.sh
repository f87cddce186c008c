#!/usr/bin/env bash
# Links the resources of the androidx AARs (unpacked by Maven into target/aars) and the app's
# with Debian's aapt2 into target/resources.ap_ (plus the R classes), builds the photo-filter
# stand-in's native library and writes the config that tells Robolectric where all this is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=$(dpkg -L android-framework-res | grep 'framework-res.apk$')
mkdir -p $T/classes $T/generated-sources/r $T/res-zips $T/native $T/test-config/com/android/tools
packages=com.app.now_b4
zips=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  unzip -qo "$dir/classes.jar" -d $T/classes
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f $T/res-zips/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/res-zips/$name.zip
    zips+=(-R $T/res-zips/$name.zip)
  fi
done
rm -f $T/res-zips/app.zip
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
aapt2 link -o $T/resources.ap_ -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  "${zips[@]}" -R $T/res-zips/app.zip --auto-add-overlay \
  --java $T/generated-sources/r --extra-packages "$packages"

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  stubs/native/NativeImageProcessor.c -o $T/native/libNativeImageProcessor.so

cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.app.now_before
PROPS
