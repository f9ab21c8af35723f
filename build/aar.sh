#!/usr/bin/env bash
# Called by the Maven build with "main" or "test" and the AARs Maven resolved: puts each AAR's
# classes on the class path and, for main, makes R with Debian's aapt 1 from src/main/res and the
# AARs' resources (after the fix-ups that aapt 1 needs, see ../shared/BUILD.md).
set -e
mode=$1; shift
classes=target/classes; [ "$mode" = test ] && classes=target/test-classes
mkdir -p $classes
res=(-S src/main/res); packages=
for aar in "$@"; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d $classes
    done
    if [ "$mode" = main ] && [ -d "$dir/res" ]; then
        rm -rf "$dir"/res/*-v31
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's#</id>#</item>#g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
            -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
        res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
if [ "$mode" = main ]; then
    mkdir -p target/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
        -J target/generated-sources/r -F target/resources.ap_ --extra-packages "${packages#:}"
else
    mkdir -p $classes/com/android/tools
    printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
        "android_resource_apk=$PWD/target/resources.ap_" android_custom_package=com.lanvabex.app \
        > $classes/com/android/tools/test_config.properties
fi
