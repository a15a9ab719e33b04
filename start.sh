#!/usr/bin/env bash
# Start command: boots the app under Robolectric (its Application, then the manifest's launcher, or the intent given:
# a deep link URI or an activity class), prints what the screen shows and writes target/screens/screen.png.
#   bash start.sh                       # the launcher
#   bash start.sh com.example.SomeActivity
#   bash start.sh 'deeplink://links.example/main'
set -euo pipefail
cd "$(dirname "$0")"
bash build/install-tools.sh
mkdir -p target
mvn -q --no-transfer-progress test -Dtest=AppStartTest#startsTheLauncherAsAndroidWould -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.intent="${1:-}" > target/start.log 2>&1 || { cat target/start.log; exit 1; }
cat target/screens/screen.txt
