#!/bin/sh
# Runs at generate-sources, after Maven has copied the AARs to target/aar: unpacks them, puts their
# classes where javac and surefire see them, makes R and the resource apk with Debian's aapt, and
# builds the native-lib stand-in for this machine. $1 is the JDK's home, for the JNI headers.
set -e
cd target
res=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
mkdir -p generated-sources/r native
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res -A ../src/test/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" -o native/libnative-lib.so ../stubs/native-lib/native-lib.c
