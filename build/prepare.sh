#!/usr/bin/env bash
# Runs before compiling (pom.xml, generate-sources): unpacks the AARs' classes, makes R and the
# resource APK with aapt, the Robolectric config that finds them, and the stand-in server's certificate.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt" "$out/aar-tmp"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  stamp="$out/aar-tmp/$(basename "$aar").done"
  [ "$stamp" -nt "$aar" ] && continue
  unzip -p "$aar" classes.jar > "$out/aar-tmp/classes.jar"
  unzip -q -o "$out/aar-tmp/classes.jar" -d "$out/classes" -x "META-INF/*" || [ $? -eq 11 ]
  touch "$stamp"
done
aapt package -f -m --auto-add-overlay --extra-packages com.cjj \
  -J "$out/generated-sources/aapt" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
rm -f "$out/generated-sources/aapt/com/minenex/app/Manifest.java"  # the code holds its own
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.minenex.app
PROPS
# The stand-in server's https certificate: every host of stubs/hosts a subject alternative name
if [ ! -f "$out/stubs.jks" ]; then
  san=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' "$root/stubs/hosts")
  keytool -genkeypair -keystore "$out/server.jks" -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore "$out/server.jks" -storepass changeit -alias server -file "$out/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$out/stubs.jks" -storepass changeit -alias server -file "$out/server.cer" >/dev/null 2>&1
fi
