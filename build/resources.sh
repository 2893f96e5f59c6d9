#!/bin/sh
# Unpacks each AAR that Maven copied to $1/aar: its classes go onto the class path ($2), its res/
# and package go to aapt, which writes R and compiles it into $2, and writes the compiled resources
# ($1/app.ap_) from the app's manifest and res/. $3: framework-res.apk; $4: packages that get an
# R besides the app's, ':'-separated.
set -e
out=$1; classes=$2; framework=$3; pkgs=$4
mkdir -p "$classes" "$out/generated-sources/r" "$out/assets"
res="-S 001_com/src/main/res"
# unzip exits 11 when a jar holds nothing but META-INF (support-v4 is such an empty umbrella).
unjar() { unzip -qo "$1" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
for aar in "$out"/aar/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar"; fi
    for j in "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unjar "$j"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then res="$res -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay -M 001_com/src/main/AndroidManifest.xml $res \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/app.ap_" -A "$out/assets" \
    --extra-packages "$pkgs"
# The R classes go straight onto the class path: the first commit's hand-written R files stand at
# the same paths in the source tree and stay out of the compile.
find "$out/generated-sources/r" -name R.java > "$out/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$classes" @"$out/r-sources.txt"
