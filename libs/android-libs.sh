#!/usr/bin/env bash
# Fetches the Android libraries (AARs), unpacks their classes into this module's target/classes,
# compiles the app's resources with theirs through aapt, compiles the libraries' R classes and
# writes Robolectric's config. Needs Debian's aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")"
app=$(cd ../src/main && pwd)
out=$(pwd)/target
classes=$out/classes
aars=$out/aars

AARS="
androidx.activity:activity:1.9.3 androidx.activity:activity-ktx:1.9.3 androidx.activity:activity-compose:1.9.3
androidx.annotation:annotation-experimental:1.4.1 androidx.appcompat:appcompat-resources:1.6.1
androidx.arch.core:core-runtime:2.2.0 androidx.autofill:autofill:1.0.0
androidx.compose.animation:animation-android:1.7.6 androidx.compose.animation:animation-core-android:1.7.6
androidx.compose.foundation:foundation-android:1.7.6 androidx.compose.foundation:foundation-layout-android:1.7.6
androidx.compose.runtime:runtime-android:1.7.6 androidx.compose.runtime:runtime-saveable-android:1.7.6
androidx.compose.ui:ui-android:1.7.6 androidx.compose.ui:ui-geometry-android:1.7.6 androidx.compose.ui:ui-graphics-android:1.7.6
androidx.compose.ui:ui-text-android:1.7.6 androidx.compose.ui:ui-unit-android:1.7.6 androidx.compose.ui:ui-util-android:1.7.6
androidx.compose.ui:ui-test-android:1.7.6 androidx.compose.ui:ui-test-junit4-android:1.7.6
androidx.compose.material:material-icons-core-android:1.7.6 androidx.compose.material:material-ripple-android:1.7.6
androidx.compose.material3:material3-android:1.3.1
androidx.core:core:1.13.1 androidx.core:core-ktx:1.13.1 androidx.customview:customview-poolingcontainer:1.0.0
androidx.emoji2:emoji2:1.3.0 androidx.exifinterface:exifinterface:1.3.7 androidx.graphics:graphics-path:1.0.1
androidx.interpolator:interpolator:1.0.0
androidx.lifecycle:lifecycle-livedata-core:2.8.7 androidx.lifecycle:lifecycle-process:2.8.7
androidx.lifecycle:lifecycle-runtime-android:2.8.7 androidx.lifecycle:lifecycle-runtime-compose-android:2.8.7
androidx.lifecycle:lifecycle-runtime-ktx-android:2.8.7 androidx.lifecycle:lifecycle-viewmodel-android:2.8.7
androidx.lifecycle:lifecycle-viewmodel-compose-android:2.8.7 androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.8.7
androidx.navigation:navigation-common:2.8.5 androidx.navigation:navigation-common-ktx:2.8.5
androidx.navigation:navigation-compose:2.8.5 androidx.navigation:navigation-runtime:2.8.5
androidx.navigation:navigation-runtime-ktx:2.8.5
androidx.profileinstaller:profileinstaller:1.3.1 androidx.room:room-runtime:2.6.1 androidx.room:room-ktx:2.6.1
androidx.savedstate:savedstate:1.2.1 androidx.savedstate:savedstate-ktx:1.2.1
androidx.sqlite:sqlite:2.4.0 androidx.sqlite:sqlite-framework:2.4.0 androidx.startup:startup-runtime:1.1.1
androidx.tracing:tracing:1.0.0 androidx.vectordrawable:vectordrawable:1.1.0
androidx.vectordrawable:vectordrawable-animated:1.1.0 androidx.versionedparcelable:versionedparcelable:1.1.1
com.google.accompanist:accompanist-drawablepainter:0.32.0 com.google.accompanist:accompanist-permissions:0.36.0
io.coil-kt:coil:2.7.0 io.coil-kt:coil-base:2.7.0 io.coil-kt:coil-compose:2.7.0 io.coil-kt:coil-compose-base:2.7.0
androidx.test:annotation:1.0.1 androidx.test:core:1.6.1 androidx.test:monitor:1.7.2 androidx.test:runner:1.6.2
androidx.test.espresso:espresso-core:3.5.1 androidx.test.espresso:espresso-idling-resource:3.5.1
androidx.test.ext:junit:1.2.1 androidx.test.services:storage:1.5.0
"

if [ ! -f "$aars/.unpacked" ]; then
    rm -rf "$aars" && mkdir -p "$aars" "$classes"
    {
        echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        echo '<groupId>com.lannevel</groupId><artifactId>aars</artifactId><version>1.0</version><dependencies>'
        for c in $AARS; do
            IFS=: read -r g a v <<<"$c"
            echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
            echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
        done
        echo '</dependencies></project>'
    } >"$out/aars-pom.xml"
    mvn -B -q -f "$out/aars-pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
        -DoutputDirectory="$aars"
    for f in "$aars"/*.aar; do
        d=${f%.aar}
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$classes"
        find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
    done
    touch "$aars/.unpacked"
fi

# framework-res.apk (API 29) lacks android:lStar (API 31), which androidx.core's resources use.
stub=$out/android-stub
mkdir -p "$stub/res/values"
echo '<manifest package="android"/>' >"$stub/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    >"$stub/res/values/values.xml"
aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub.apk"

res=() pkgs=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
rm -rf "$out/gen" && mkdir -p "$out/gen"
aapt package -f -m --auto-add-overlay -M "$app/AndroidManifest.xml" -S "$app/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -I "$stub.apk" \
    -F "$out/res.apk" -J "$out/gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" >"$out/aapt.log" 2>&1 ||
    { cat "$out/aapt.log"; exit 1; }
# The app keeps its own R.java in src/main/java.
rm "$out/gen/com/lannevel/app/R.java"
javac -nowarn -d "$classes" $(find "$out/gen" -name R.java)

mkdir -p "$classes/com/android/tools"
cat >"$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/AndroidManifest.xml
android_resource_apk=$out/res.apk
android_custom_package=com.lannevel.app
PROPS
