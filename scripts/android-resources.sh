#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (classes onto the class paths, resources
# beside them), then links the app's resources with aapt, as the Android Gradle plugin would.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAR=$T/aar
GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes $GEN

unpack() { # $1 = folder of AARs, $2 = class output folder
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$AAR/x/$name
    [ -f "$out/.done" ] && continue
    rm -rf "$out"; mkdir -p "$out"
    unzip -qq -o "$aar" -d "$out" -x 'jni/*' 'prefab/*' 'assets/*' 2>/dev/null || [ $? = 11 ]
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    if [ -d "$out/res" ]; then # aapt v1 does not read <id name="x"/>
      find "$out/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    touch "$out/.done"
  done
}
unpack $AAR/main $T/classes
unpack $AAR/test $T/test-classes

res_args=(); packages=()
for out in $AAR/x/*; do
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  if [ -s "$out/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $GEN --extra-packages "$extra" -F $T/resources.ap_
# The committed R.java is the app's R; its ids are pinned in res/values/public.xml.
rm -f $GEN/com/bralalor/mobimatter/R.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bralalor.mobimatter
PROPS
