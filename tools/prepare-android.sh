#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path, makes R
# and the resources file Robolectric reads with Debian's aapt, and builds the native stand-ins.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/native"

res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  # Classes of the AAR (and its libs/*.jar) go where the compilers and the tests find them.
  # androidx.test:monitor only serves the tests.
  out="$T/classes"; case "$name" in monitor-*|espresso-*) out="$T/test-classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not take <id name="x"/> in values files.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}

# FMOD and the app's native library: stand-ins in C (stubs/native).
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for lib in fmod fmodstudio native-lib; do
  gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$T/native/lib$lib.so" "stubs/native/$lib.c" -lpthread
done
