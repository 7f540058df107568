#!/bin/bash
# Unpacks the support-library AARs (Maven puts none on a class path) into the class directories and
# links the app's resources with Debian's aapt into R.java and target/resources.ap_.
# Usage: build/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
fwres=$2
res_args=()
packages=()

unpack() { # <dir of .aar files> <class output dir> <link resources: yes|no>
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		d="$target/aar-unpacked/$(basename "$aar" .aar)"
		rm -rf "$d"
		mkdir -p "$d"
		unzip -q -o "$aar" -d "$d"
		if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
		for jar in "$d"/libs/*.jar; do
			if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
		done
		if [ "$3" = yes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
			res_args+=(-S "$d/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
		fi
	done
}

unpack "$target/aars" "$target/classes" yes
unpack "$target/test-aars" "$target/test-classes" no

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$fwres" -M src/main/AndroidManifest.xml -S src/main/res \
	"${res_args[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
