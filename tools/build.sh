#!/usr/bin/env bash
# One command from a clean checkout:   bash tools/build.sh        (= mvn -B test)
#                                      bash tools/build.sh -q ... (any Maven arguments)
# Installs the Debian packages the build needs when they are missing (as root, or with sudo),
# then runs Maven. Everything else (AARs, Robolectric, android-all) comes from Maven Central.
set -euo pipefail
cd "$(dirname "$0")/.."

need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
command -v mvn >/dev/null 2>&1 || need+=(maven)
if [ ${#need[@]} -gt 0 ]; then
  echo "[build.sh] installing: ${need[*]}"
  SUDO=
  [ "$(id -u)" -ne 0 ] && SUDO=sudo
  $SUDO apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq --no-install-recommends "${need[@]}"
fi

if [ $# -eq 0 ]; then
  set -- test
fi
exec mvn -B "$@"
