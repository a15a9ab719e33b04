#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml). It
#  1. lays out target/build-src: src/main/java less the files named in build/excluded.txt, plus stubs/java;
#  2. unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their res to target/aar;
#  3. packs src/main/res, the AARs' res and src/main/assets with Debian's aapt into target/resources.ap_ and makes R
#     for the app's package and every package in build/r-packages.txt;
#  4. tells Robolectric where that package is (target/test-config/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

# target/classes is laid anew each time, so that no class of a file that has left the build stays on the class path.
rm -rf "$T/build-src" "$T/classes"
mkdir -p "$T/build-src" "$T/classes" "$T/aar"
cp -r src/main/java/. "$T/build-src/"
[ -d stubs/java ] && cp -r stubs/java/. "$T/build-src/"
while IFS= read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"
  [ -n "$line" ] && rm -f "$T/build-src/$line"
done < build/excluded.txt

res_args=()
pkgs=$(grep -v '^#' build/r-packages.txt | xargs | tr ' ' ':')
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
  fi
done

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$T/build-src" -F "$T/resources.ap_"

mkdir -p "$T/test-config/com/android/tools"
root=$(pwd)
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.dallerel.android
PROPS
