#!/usr/bin/env bash
# Android steps Maven can't do itself (called in generate-sources with the build directory):
# unpack each support-library AAR's classes onto the class path, run Debian's aapt to make R
# (app, org.dalviza.libase and every AAR package, one set of final ids) and the resource apk
# that Robolectric reads, and point Robolectric at it.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aars
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/tmp" "$target/generated-sources/r"

unpack() { # aar, classes dir
	local name dir
	name=$(basename "$1" .aar)
	dir=$unpacked/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		unzip -qo "$1" -d "$dir"
	fi
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		[ -f "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
	done
	return 0
}

packages=org.dalviza.libase
resdirs=()
for aar in "$aars"/main/*.aar; do
	unpack "$aar" "$target/classes"
	dir=$unpacked/$(basename "$aar" .aar)
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	packages=$packages:$pkg
	[ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done
for aar in "$aars"/test/*.aar; do
	[ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${resdirs[@]}" \
	-A "$base/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" \
	--extra-packages "$packages" \
	-F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
PROPS
