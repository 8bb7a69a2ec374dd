#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpack the AARs' classes, link the resources with Debian's aapt (R and the resource APK),
# build the game's native stand-in with gcc, and write Robolectric's test config.
# Usage: android-build.sh TARGET_DIR JAVA_HOME FRAMEWORK_RES_APK
set -euo pipefail
target=$1; java_home=$2; android_jar=$3
base=$(cd "$(dirname "$0")" && pwd)
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"

# AAR classes: runtime ones into classes, test-only ones (Robolectric's androidx.test) into test-classes.
res_args=(-S "$base/src/main/res")
packages=()
for kind in main test; do
	out=$target/classes; [ "$kind" = test ] && out=$target/test-classes
	for aar in "$target/aar/$kind"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$target/aar/exploded/$(basename "$aar" .aar)
		rm -rf "$dir"; mkdir -p "$dir"
		unzip -qo "$aar" -d "$dir"
		for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -qo "$jar" -d "$out"
		done
		if [ "$kind" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
			# aapt 1 reads <item type="id"> only.
			find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
			res_args+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" -I "$android_jar" \
	-J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

lib=$(sed -n 's/.*android:name="android.app.lib_name" android:value="\([^"]*\)".*/\1/p' "$manifest")
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
	-o "$target/native/lib$lib.so" "$base/stubs/native/game_stub.c"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.dominogaplenew.poker
EOF
