#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AARs to target/aars/{main,test}. It
#  1. unpacks each AAR and its classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes),
#  2. links app + AAR resources with aapt (R.java for the app and every AAR package, target/app.ap_),
#  3. compiles the R classes into target/classes,
#  4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes,
#  5. builds the native seed-map stand-ins (stubs/seedmap) with gcc into target/libweltevo_*.so.
# Needs: apt-get install aapt android-framework-res gcc (aapt can't read android-all, so link against framework-res.apk).
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.weltevo.app
command -v aapt >/dev/null && command -v gcc >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-prep.sh: run 'apt-get update && apt-get install -y aapt android-framework-res gcc' first" >&2; exit 1; }

rm -rf "$B/aarx" "$B/gen-r"
mkdir -p "$B/aarx" "$B/gen-r" "$B/classes" "$B/test-classes/com/android/tools"
res_args=(); pkgs=()
unpack() { # $1 = aar file, $2 = class output dir
  local d="$B/aarx/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # AARs are built by aapt2; its <id name="x"/> shorthand is unknown to aapt (v1)
    sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' "$d"/res/values*/*.xml
    # android:lStar (API 31) is newer than Debian's framework-res.apk (API 29): drop that styleable entry
    sed -i '/<attr name="android:lStar"\/>/d' "$d"/res/values*/*.xml
    res_args+=(-S "$d/res")
  fi
}
for a in "$B"/aars/main/*.aar; do unpack "$a" "$B/classes"; done
for a in "$B"/aars/test/*.aar; do unpack "$a" "$B/test-classes"; done

# the app's assets (icons, default skin, block models) go into the resource APK Robolectric reads
asset_args=(); if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK" -J "$B/gen-r" -F "$B/app.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# ...but androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar:
# alias it to app:lStar's index (the code falls back to that attribute anyway)
sed -i 's|^\( *public static final int ColorStateListItem_\)lStar = \([0-9]*\);|&\n\1android_lStar = \2;|' \
  $(grep -rl 'int ColorStateListItem_lStar = ' "$B/gen-r")

javac -nowarn -encoding UTF-8 -d "$B/classes" $(find "$B/gen-r" -name R.java)

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/app.ap_
android_custom_package=$APP_PKG
EOF

# the app's two seed-map JNI libraries, as the stand-ins in stubs/seedmap, for this machine (tests
# load them from java.library.path = target/, see the surefire argLine)
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for lib in seedmap bedrock_seedmap; do
  gcc -O2 -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$B/libweltevo_$lib.so" "stubs/seedmap/$lib.c" -lm
done
