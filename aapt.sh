#!/bin/bash
# Build step (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar, puts
# their classes in target/classes, and runs aapt once: R for the app, unnamed and each AAR package,
# and the resource apk that Robolectric reads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=unnamed
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
    --extra-packages "$packages"
