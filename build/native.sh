#!/usr/bin/env bash
# Compiles the app's native library native-lib (src/main/cpp and the engine stand-in in stubs/) with the
# machine's g++ against the JDK's JNI headers into target/native/libnative-lib.so.
set -euo pipefail
target=$1
jdk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/native/obj"
objs=()
for src in "$base"/src/main/cpp/*.cpp "$base"/stubs/*.cpp; do
  [ -e "$src" ] || continue
  obj=$target/native/obj/$(basename "$src").o
  g++ -O2 -fPIC -std=c++17 -I"$base/src/main/cpp" -I"$jdk/include" -I"$jdk/include/linux" -c "$src" -o "$obj"
  objs+=("$obj")
done
g++ -shared -o "$target/native/libnative-lib.so" "${objs[@]}"
