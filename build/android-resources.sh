#!/bin/bash
# Run by Maven in the initialize phase. Unpacks the AARs that Maven copied to target/aar (after rewriting the
# ones written against the old support library to androidx), puts their classes on the class path
# (target/classes), makes R and the resource apk with Debian's aapt from the app's res and the AARs' res,
# and points Robolectric at that apk.
set -e
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=${2:-target}
APP=calrivo.hungkimminhcorp
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    [ -f "$dir/.done" ] && continue
    rm -rf "$dir"; mkdir -p "$dir"
    case "$name" in
        com.afollestad.*|me.zhanghai.*)
            java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$dir.jetified.aar" >/dev/null 2>&1
            unzip -q -o "$dir.jetified.aar" -d "$dir" ;;
        *) unzip -q -o "$aar" -d "$dir" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ]; then
        # aapt 1 does not take what newer build tools write: <id name=../>, format= on android: attributes,
        # forward @id/ references, and the android:lStar attribute of API 31.
        find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
            -e 's#"@id/#"@+id/#g' \
            -e '/<attr name="android:lStar"/d' -e '/<item name="android:lStar"/d' -e 's# android:lStar="[^"]*"##g'
    fi
    touch "$dir/.done"
done

RES=(-S src/main/res)
for dir in $T/aar-x/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && RES+=(-S "$dir/res")
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_

# The libraries' R classes and ehubly.tramdoc.R: each nested class extends the app's, so every name resolves.
R=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
kinds=$(grep -oE 'public static class \w+' "$R" | awk '{print $4}')
pkgs=$(for dir in $T/aar-x/*/; do [ -f "$dir/AndroidManifest.xml" ] && grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | cut -d'"' -f2; done; echo ehubly.tramdoc)
for p in $(echo "$pkgs" | sort -u); do
    [ "$p" = "$APP" ] && continue
    mkdir -p $T/generated-sources/r/${p//.//}
    { echo "package $p;"; echo "public final class R {"
      for k in $kinds; do echo "    public static final class $k extends $APP.R.$k {}"; done
      echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
{ echo "android_resource_apk=$(cd $T && pwd)/resources.ap_"; echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"; } > $T/test-classes/com/android/tools/test_config.properties
