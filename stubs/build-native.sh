#!/bin/sh
# Builds the stand-ins for the native libraries lajavarts and jnilauntdll (stubs/src/main/c) into
# target/native. Each JNI function hands its call on to a Java class under stubs/src/main/java.
set -e
cd "$(dirname "$0")/.."
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
OUT=${1:-target/native}
mkdir -p "$OUT"
for lib in lajavarts jnilauntdll; do
    gcc -O2 -Wall -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
        -o "$OUT/lib$lib.so" stubs/src/main/c/$lib.c
done
gcc -O2 -Wall -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT/libsso.so" stubs/src/main/c/sso/sso.c
