#!/usr/bin/env python3
"""Makes R and the resource APK with Debian's aapt: the app's res/ over the libraries' (from
android-deps' unpack.py), linked against the framework's, with src/main/assets and the jars' assets/
(target/jar-assets). Writes Robolectric's test_config.properties.

usage: resources.py <src/main> <android-deps/target/aar-res> <framework-res.apk> <target>
"""
import os, subprocess, sys

main, aar_res, framework, target = sys.argv[1:5]
r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
manifest = os.path.join(main, "AndroidManifest.xml")
assets = os.path.join(main, "assets")
jar_assets = os.path.join(target, "jar-assets", "assets")  # the assets/ of jars (VTM's themes)
res_dirs = [os.path.join(main, "res")] + [os.path.join(aar_res, d, "res") for d in sorted(os.listdir(aar_res))
                                          if os.path.isdir(os.path.join(aar_res, d, "res"))]


def newest(paths):
    latest = 0
    for path in paths:
        for root, _, files in os.walk(path):
            for f in files:
                latest = max(latest, os.path.getmtime(os.path.join(root, f)))
        if os.path.isfile(path):
            latest = max(latest, os.path.getmtime(path))
    return latest


if not os.path.exists(apk) or newest(res_dirs + [manifest, assets, jar_assets, __file__]) > os.path.getmtime(apk):
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir, "-M", manifest,
               "-I", framework, "-F", apk, "--output-text-symbols", target]
    for d in res_dirs:
        command += ["-S", d]
    if os.path.isdir(assets):
        command += ["-A", assets]
    if os.path.isdir(jar_assets):
        command += ["-A", jar_assets]
    os.makedirs(r_dir, exist_ok=True)
    subprocess.run(command, check=True)
    # Each library's R holds the symbols of its R.txt with the values the app's table gave them.
    values = {}
    with open(os.path.join(target, "R.txt")) as f:
        for line in f:
            kind, type_, name, value = line.strip().split(" ", 3)
            values[(type_, name)] = (kind, value)
    with open(os.path.join(aar_res, "packages.txt")) as f:
        libraries = [line.split("\t") for line in f.read().splitlines() if line]
    for package, folder in libraries:
        if package == "com.dallefen.haiker":
            continue
        types = {}
        with open(os.path.join(aar_res, folder, "R.txt")) as f:
            for line in f:
                type_, name = line.split(" ")[1:3]
                # core reads ColorStateListItem_android_lStar, an API 31 attr that aapt's framework
                # (API 29) lacks: unpack.py dropped it, and it names core's own lStar in that styleable.
                found = values.get((type_, name)) or values.get((type_, name.replace("_android_lStar", "_lStar")))
                if found:
                    kind, value = found
                    types.setdefault(type_, {})[name] = "    public static %s %s = %s;" % (
                        kind, name, value.replace("{", "new int[] {") if kind == "int[]" else value)
        path = os.path.join(r_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for type_, fields in sorted(types.items()):
                f.write("  public static final class %s {\n%s\n  }\n" % (type_, "\n".join(fields.values())))
            f.write("}\n")

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=com.dallefen.haiker\n" % (apk, manifest, assets))
