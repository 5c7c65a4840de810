#!/usr/bin/env bash
# Android side of the Maven build (called by pom.xml in generate-sources):
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars, and puts its
#     classes.jar (and libs/*.jar) into target/classes (test-only AARs: target/test-classes);
#  2. runs Debian's aapt over src/main/res (first, so it wins) and the AARs' res, making
#     target/generated-sources/r (R of com.cyvera.mainlib and of each AAR package) and
#     target/resources.ap_ (the packed resources and assets that Robolectric reads).
# aapt is skipped while none of its inputs changed, so R.java does not force a full recompile.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target="$base/target"
aars="$target/aars"
ex="$aars/exploded"
framework=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$ex" "$target/classes" "$target/generated-sources/r"

for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$ex/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 does not take <id name="x"/> nor the API 31 attribute android:lStar
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g'
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#android:lStar#android_lStar#g'
    fi
    touch "$dir/.done"
  fi
  if [ ! -f "$target/classes/.aar-$name" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$target/classes/.aar-$name"
  fi
done

# test-only AARs (Robolectric's androidx.test): classes to target/test-classes
mkdir -p "$target/test-classes"
for aar in "$aars"/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$aars/$(basename "$aar")" ] && continue
  name=$(basename "$aar" .aar)
  [ -f "$target/test-classes/.aar-$name" ] && continue
  unzip -q -o -p "$aar" classes.jar > "$ex/test-$name.jar"
  unzip -q -o "$ex/test-$name.jar" -x 'META-INF/*' -d "$target/test-classes"
  touch "$target/test-classes/.aar-$name"
done

# aapt: the app's res first, then each AAR's res that has values
args=(-S "$base/src/main/res")
pkgs=()
for dir in "$ex"/*/; do
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
stamp="$target/generated-sources/r/.stamp"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" \
      ${assets[1]:+"${assets[1]}"} "$ex" -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
touch "$stamp"
