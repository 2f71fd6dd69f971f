#!/usr/bin/env bash
# Android steps of the Maven build that no stock Maven plugin can do (called by maven-antrun-plugin).
#
#   android-build.sh unpack-aars <dir with *.aar> <out dir>
#       Extracts each AAR into <out dir>/<aar name without .aar>/ (classes.jar, libs/, res/,
#       AndroidManifest.xml, R.txt, assets/). maven-dependency-plugin cannot do this itself:
#       plexus-archiver has no unarchiver for the 'aar' type/extension.
#
#   android-build.sh aapt            (inputs in environment variables, see below)
#       Compiles the app's res/ merged with every unpacked AAR's res/ using Debian's aapt (v1):
#        - R.java for the app package and for every AAR package (same ids everywhere),
#        - a binary resources APK (resources.ap_) that Robolectric loads in its default (binary) mode,
#        - com/android/tools/test_config.properties telling Robolectric where APK/manifest are.
set -euo pipefail

# AAR res/ is written by AGP for aapt2; patch what aapt v1 rejects.
fix_res_for_aapt1() {
  local files
  mapfile -t files < <(find "$1" -path '*/values*/*.xml' -type f)
  [ ${#files[@]} -gt 0 ] || return 0
  # 1. "<id name=x/>" (aapt2 shorthand) -> "<item type="id" name=x/>"   (aapt1: "Found tag id where item is expected")
  # 2. a framework attr re-declared with a format inside <declare-styleable>, e.g.
  #    <attr format="dimension" name="android:translationX"/> (constraintlayout) -> drop the format
  #    (aapt1: 'Attribute "android:translationX" has already been defined')
  sed -i -E \
    -e 's#<id([[:space:]]+name="[^"]*")[[:space:]]*/>#<item type="id"\1/>#g' \
    -e 's#<id([[:space:]]+name="[^"]*")[[:space:]]*>[[:space:]]*</id>#<item type="id"\1/>#g' \
    -e '/<attr[^>]*name="android:/ s/[[:space:]]format="[^"]*"//' \
    "${files[@]}"
  # 3. forward references to ids declared later in the same file, e.g. material's
  #    checkedButton="@id/material_clock_period_am_button" (aapt1: "No resource found that matches
  #    the given name") -> declare them on first use: "@+id/..." (re-declaring an id is harmless)
  mapfile -t files < <(find "$1" -type f -name '*.xml' ! -path '*/values*/*')
  [ ${#files[@]} -gt 0 ] || return 0
  sed -i -E 's#"@id/#"@+id/#g' "${files[@]}"
}

unpack_aars() {
  local from=$1 to=$2
  mkdir -p "$to"
  shopt -s nullglob
  local jar="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
  for aar in "$from"/*.aar; do
    local name dest
    name=$(basename "$aar" .aar)
    dest="$to/$name"
    # re-extract only when the .aar is newer than the previous extraction
    if [ -f "$dest/.unpacked" ] && [ "$dest/.unpacked" -nt "$aar" ]; then continue; fi
    rm -rf "$dest"; mkdir -p "$dest"
    (cd "$dest" && "$jar" xf "$aar")
    [ -d "$dest/res" ] && fix_res_for_aapt1 "$dest/res"
    touch "$dest/.unpacked"
  done
}

run_aapt() {
  : "${APP_PACKAGE:?}" "${APP_MANIFEST:?}" "${APP_RES:?}" "${AARS_DIR:?}" "${R_GEN_DIR:?}" "${OUT_DIR:?}" "${TEST_CONFIG_DIR:?}"
  local framework_res=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  local aapt=${AAPT:-aapt}
  command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
  [ -f "$framework_res" ] || { echo "missing $framework_res: apt-get install android-framework-res" >&2; exit 1; }

  rm -rf "$R_GEN_DIR" "$OUT_DIR"
  mkdir -p "$R_GEN_DIR" "$OUT_DIR" "$TEST_CONFIG_DIR/com/android/tools"

  local res_args=(-S "$APP_RES")      # first -S wins on conflicts: the app, then the libraries
  local packages=() aar pkg
  shopt -s nullglob
  for aar in "$AARS_DIR"/*/; do
    aar=${aar%/}
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    [ -f "$aar/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    # a library can only reference its own R if it has resources (or a non-empty R.txt)
    if [ -n "$pkg" ] && { [ -d "$aar/res" ] || [ -s "$aar/R.txt" ]; }; then
      packages+=("$pkg")
    fi
  done
  local extra
  [ -n "${EXTRA_PACKAGES:-}" ] && packages+=($(tr ':' ' ' <<<"$EXTRA_PACKAGES"))
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: - || true)

  set -x
  "$aapt" package -f -m \
    --auto-add-overlay \
    --no-version-vectors \
    -M "$APP_MANIFEST" \
    -I "$framework_res" \
    "${res_args[@]}" \
    --custom-package "$APP_PACKAGE" \
    ${extra:+--extra-packages "$extra"} \
    -J "$R_GEN_DIR" \
    --output-text-symbols "$OUT_DIR" \
    -F "$OUT_DIR/resources.ap_"
  { set +x; } 2>/dev/null

  cat > "$TEST_CONFIG_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$APP_MANIFEST
android_resource_apk=$OUT_DIR/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
  echo "aapt: R.java for $APP_PACKAGE + $(tr ':' '\n' <<<"$extra" | grep -c . || true) library packages, resources.ap_ $(du -h "$OUT_DIR/resources.ap_" | cut -f1)"
}

case "${1:-}" in
  unpack-aars) shift; unpack_aars "$@" ;;
  aapt) run_aapt ;;
  *) echo "usage: $0 unpack-aars <from> <to> | aapt" >&2; exit 2 ;;
esac
