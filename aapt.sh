#!/bin/bash
# Build step (generate-sources): unpacks the AARs onto the classpath, builds R and the resource apk
# with aapt, tells Robolectric where they are, and makes the parse host stand-in's certificate.
set -e
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/tmp
res=(-S src/main/res)
pkgs=
for a in $t/aar/test/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/x/$n
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    out=$t/test-classes
    [ -f $t/aar/main/$n.aar ] && out=$t/classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        # aapt v1 reads no <id name="x"/>
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
        res+=(-S "$d/res")
        pkgs+=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2):
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "${pkgs%:}" -J $t/generated-sources/r -F $t/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.zx.alldown\n' \
    "$PWD/$t/resources.apk" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

if [ ! -f $t/trust.p12 ]; then
    keytool -genkeypair -alias host -keyalg RSA -dname CN=parse-host.example -ext SAN=dns:parse-host.example \
        -validity 3650 -storetype PKCS12 -keystore $t/host.p12 -storepass changeit
    keytool -exportcert -alias host -keystore $t/host.p12 -storepass changeit -file $t/host.cer
    keytool -importcert -noprompt -alias host -file $t/host.cer -storetype PKCS12 -keystore $t/trust.p12 -storepass changeit
fi
