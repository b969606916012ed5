#!/bin/bash
# Unpacks the AARs Maven copied (target/aar-files/<main|test>) onto the class path and, for main,
# makes R and the resource table with Debian's aapt: build-res.sh main FRAMEWORK_APK | build-res.sh test
set -e
cd "$(dirname "$0")/target"
kind=$1
classes=classes; [ "$kind" = test ] && classes=test-classes
mkdir -p aar "$classes"
res=() pkgs=()
for f in aar-files/$kind/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    rm -rf "aar/$name" && unzip -qo "$f" -d "aar/$name"
    for jar in "aar/$name/classes.jar" aar/$name/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1
    done
    [ -d "aar/$name/res" ] && [ -n "$(ls -A "aar/$name/res")" ] && res+=(-S "aar/$name/res") &&
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml" | head -1)")
done
[ "$kind" = main ] || exit 0
mkdir -p generated-sources/r robolectric
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$2" -S ../src/main/res "${res[@]}" \
    -J generated-sources/r --extra-packages "$extra" -F robolectric/resources.ap_
