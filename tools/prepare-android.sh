#!/usr/bin/env bash
# Prepares the Android parts of the build (run by the pom at initialize, with the build directory):
# the AARs' classes and resources, R and the resource apk from aapt, the kotlinx.android.synthetic
# compiler plugin relocated for the unshaded compiler, the native stand-in library, Robolectric's config.
set -euo pipefail
B=$1
DEPS=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/aar" "$B/aar-classes" "$B/generated-sources/r" "$B/native" "$B/test-config/com/android/tools"

K=$B/android-all-kotlin.jar
if [ ! -f "$K" ]; then
    cp "$(tr ':' '\n' <<< "$DEPS" | grep '/android-all-')" "$K"
    zip -qd "$K" 'META-INF/*.kotlin_module'
fi

res=()
pkgs=(org.strongswan.android)
for a in "$B"/aars/*.aar; do
    d=$B/aar/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d"
        (cd "$d" && jar xf "$a")
        [ -f "$d/classes.jar" ] && (cd "$B/aar-classes" && jar xf "$d/classes.jar")
        # aapt v1 rejects <id name="x"/> in values
        [ -d "$d/res" ] && { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -f "$B"/aar-classes/META-INF/*.kotlin_module

aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$ROOT/src/main/res" -S "$ROOT/stubs/strongswan/res" "${res[@]}" \
    -J "$B/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$B/resources.ap_"

T=$B/tools
if [ ! -f "$T/kotlin-android-extensions-relocated.jar" ]; then
    echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$T/rules.txt"
    java -cp "$T/*" org.pantsbuild.jarjar.Main process "$T/rules.txt" \
        "$T"/kotlin-android-extensions-[0-9]*.jar "$T/kotlin-android-extensions-relocated.jar"
fi

gcc -shared -fPIC -o "$B/native/libandroidbridge.so" "$ROOT/stubs/androidbridge/androidbridge.c"

cat > "$B/test-config/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.qualanix.vpn
CONF
