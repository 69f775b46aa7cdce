#!/bin/bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes, test-only ones in target/test-classes), runs Debian's
# aapt to make R for the app, the R packages the code imports and every AAR's own package, plus
# the resource APK that Robolectric loads, and lays out target/src-included: src/main/java less
# the files listed in tools/excluded.txt, with stubs/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

pkgs="com.linecorp.linetv.sdk.ui:com.linecorp.linetv.sdk.core:com.linecorp.linetv.sdk.logging:com.linecorp.linetv.sdk.common:com.linecorp.linetv.sdk.httpproxy:com.linecorp.linetv.analytics:com.linecorp.advertise.family:com.linecorp.multimedia"
resargs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  dest=$T/classes
  case "$name" in androidx.test.*|org.robolectric.*) dest=$T/test-classes;; esac
  # the stamp sits in the class tree, so a cleaned class tree takes the AAR classes again
  if [ ! -f "$dest/.aar/$name" ] || [ "$aar" -nt "$dest/.aar/$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$dest/.aar"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    touch "$dest/.aar/$name"
  fi
  case "$name" in androidx.test.*|org.robolectric.*) continue;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); fi
done

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_

# the source tree: every file of src/main/java and stubs/, less the excluded ones
out=$T/src-included
rm -rf $out && mkdir -p $out
{ grep -vE '^\s*(#|$)' tools/excluded.txt || true; } | sed 's/\s*$//' | sort -u > $T/excluded.sorted
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > $T/all.sorted
comm -23 $T/all.sorted $T/excluded.sorted | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/src/main/java/$f" "$out/$f"
done
if [ -d stubs ]; then
  (cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    mkdir -p "$out/$(dirname "$f")"; ln -s "$PWD/stubs/$f" "$out/$f"
  done
fi
