#!/bin/bash
# Unpacks the AARs that Maven copied to <build>/aars (classes into <build>/classes) and makes R and the resource
# table with Debian's aapt from the manifest, src/main/res and every AAR's res/.
set -e
T=$1
cd "$(dirname "$0")/.."
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=com.base.library:com.luck.picture.lib
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$T/classes" && jar xf "$j" && rm -rf META-INF)
    done
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# the test-only AARs (Robolectric's androidx.test) give their classes to the tests
mkdir -p "$T/test-classes"
for a in "$T"/aars-test/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar-test/$(basename "$a" .aar)"
  if [ ! -f "$d/.done" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$a")
    [ -f "$d/classes.jar" ] && (cd "$T/test-classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
    touch "$d/.done"
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/app-res.apk" \
  --extra-packages "$pkgs"
# the first commit holds com/elrera/xyjmall/Manifest.java: keep that one
rm -f "$T/generated-sources/r/com/elrera/xyjmall/Manifest.java"
