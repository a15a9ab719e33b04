#!/usr/bin/env bash
# Installs Debian's aapt and android-framework-res, which build/prepare.sh needs, where they are missing
# (.ci/run and start.sh call it).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
