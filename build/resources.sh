#!/usr/bin/env bash
# Unpacks the AARs given, their classes into target/classes; Debian's aapt makes R for the app and
# each AAR's package, and the resource APK that Robolectric loads.
set -euo pipefail
rm -rf target/aar && mkdir -p target/classes target/generated-sources/r
res=() packages=()
i=0
for aar in "$@"; do
    dir="target/aar/$((i += 1))"
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd target/classes && jar xf "../../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
