#!/usr/bin/env bash
# Makes R for the app and the support aars with Debian's aapt, and the resource table Robolectric reads.
# Run by Maven in generate-sources (see pom.xml, BUILD.md).
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
manifest=$PWD/src/main/AndroidManifest.xml
# R packages the files import, besides the manifest's own
packages="cn.solleza.foundation:cn.solleza.projectfoundation:cn.solleza.dmlogin:cn.solleza.dmprofile"
packages+=":cn.solleza.dmpossession:cn.solleza.dmsolution:com.beldevel:com.solleza.dmfinance:com.veltefen.cjjanalytics"
res_args=(-S "$PWD/src/main/res")
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-unpacked"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=":$pkg"
done
for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aar/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d)
  unzip -qo "$aar" classes.jar -d "$tmp" 2>/dev/null && unzip -qo "$tmp/classes.jar" -d "$target/test-classes"
  rm -rf "$tmp"
done
[ -d src/main/assets ] && res_args+=(-A "$PWD/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
mkdir -p "$target/test-classes/com/android/tools"
{
  echo "android_merged_manifest=$manifest"
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_custom_package=com.veltefen.huanbei"
} > "$target/test-classes/com/android/tools/test_config.properties"
