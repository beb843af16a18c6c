#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts the classes of the unpacked AARs on the
# class path (target/classes), makes R with Debian's aapt for the app, com.brivatix and the AARs,
# packs the resources Robolectric reads and names them in com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/android-test-config/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=com.brivatix
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  sum=$(cksum < "$file")
  if [ "$(cat "$aar/.sum" 2>/dev/null)" != "$sum" ]; then
    rm -rf "$aar"
    unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true
    # aapt 1 reads ids declared as <item type="id">, not the newer <id> tag, and Debian's
    # framework-res lacks android:lStar (API 31), which the SDK 31+ framework handles itself
    [ -d "$aar/res" ] && find "$aar/res" -path '*/values*/*.xml' \
      -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes" -x 'META-INF/*'
    echo "$sum" > "$aar/.sum"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/android-test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=kingmodapk.mobi
EOF
