#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): brings the AARs that maven-dependency-plugin copied into
target/aar onto the class paths (their classes.jar and libs/*.jar unpacked into target/classes), then links
the app's resources with the AARs' resources through Debian's aapt v1 into target/resources.ap_, and writes
R.java for org.pritetix.frd and for each library package that reads its own R.

aapt v1 predates some of the AARs: their values are rewritten on the way in (<id name> -> <item type="id">,
<macro> inlined, percent dimens as items, format dropped from android: attrs in styleables), and the few
framework attributes newer than framework-res.apk (API 29) are declared in a tiny extra "android" package."""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1] if len(sys.argv) > 1 else "/usr/share/android-framework-res/framework-res.apk"
T = "target"
AARS, UNPACKED, STAGED = f"{T}/aar", f"{T}/aar-unpacked", f"{T}/aar-res"
CLASSES, GEN, SYMBOLS = f"{T}/classes", f"{T}/generated-sources/r", f"{T}/r-symbols"
APP_PACKAGE = "org.pritetix.frd"

# Framework symbols newer than framework-res.apk, with their API 35 ids (android.R in android-all).
NEWER_FRAMEWORK = {"attr": {"lStar": 0x01010647, "enableOnBackInvokedCallback": 0x0101066c}}


def unpack_aars():
    os.makedirs(CLASSES, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(f"{AARS}/*.aar")):
        name = os.path.basename(aar)[:-4]
        out = f"{UNPACKED}/{name}"
        stamp = f"{out}/.stamp"
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for e in z.namelist():
                            if e.startswith("META-INF/") or e.endswith("module-info.class") or e.endswith("/"):
                                continue
                            z.extract(e, CLASSES)
            open(stamp, "w").close()
        libs.append(out)
    return libs


def is_support_library(lib):
    return re.search(r'package="(android\.support|com\.actionbarsherlock)', open(f"{lib}/AndroidManifest.xml", encoding="utf-8").read())


def rewrite_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    return text


def stage_res(libs):
    macros = {}
    for lib in libs:
        for f in glob.glob(f"{lib}/res/values*/*.xml"):
            for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    staged = []
    for lib in libs:
        # The old support library's and ActionBarSherlock's resources clash with AndroidX's; the app reads none of them.
        if not os.path.isdir(f"{lib}/res") or not os.listdir(f"{lib}/res") or is_support_library(lib):
            continue
        out = f"{STAGED}/{os.path.basename(lib)}"
        if not os.path.exists(f"{out}/.stamp") or os.path.getmtime(f"{out}/.stamp") < max(
                os.path.getmtime(f"{lib}/.stamp"), os.path.getmtime(__file__)):
            # Staged in a private folder and moved in place, as several builds may run at once.
            tmp = f"{out}.{os.getpid()}"
            shutil.rmtree(tmp, ignore_errors=True)
            shutil.copytree(f"{lib}/res", tmp)
            for f in glob.glob(f"{tmp}/**/*.xml", recursive=True):
                text = open(f, encoding="utf-8").read()
                new = re.sub(r'\s*<macro\s+name="[^"]+"\s*>[^<]*</macro>', "", text)
                new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
                if "/values" in f:
                    new = rewrite_values(new)
                if new != text:
                    open(f, "w", encoding="utf-8").write(new)
            open(f"{tmp}/.stamp", "w").close()
            shutil.rmtree(out, ignore_errors=True)
            os.rename(tmp, out)
        staged.append(out)
    return staged


def newer_framework_package():
    """A resource package named "android" holding only the framework symbols aapt's framework-res lacks."""
    d = f"{T}/android-extra"
    apk = f"{d}/android-extra.apk"
    if os.path.exists(apk):
        return apk
    os.makedirs(f"{d}/res/values", exist_ok=True)
    with open(f"{d}/AndroidManifest.xml", "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(f"{d}/res/values/values.xml", "w") as f:
        f.write("<resources>\n")
        for name in NEWER_FRAMEWORK["attr"]:
            f.write(f'  <attr name="{name}" format="float|boolean"/>\n')
        for name, rid in NEWER_FRAMEWORK["attr"].items():
            f.write(f'  <public type="attr" name="{name}" id="0x{rid:08x}"/>\n')
        f.write("</resources>\n")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", f"{d}/AndroidManifest.xml", "-S", f"{d}/res",
                    "-F", apk], check=True)
    return apk


def link(staged):
    os.makedirs(GEN, exist_ok=True)
    os.makedirs(SYMBOLS, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", newer_framework_package(),
           "-S", "src/main/res"]
    for s in staged:
        cmd += ["-S", s]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-J", GEN, "-F", f"{T}/resources.ap_", "--output-text-symbols", SYMBOLS]
    subprocess.run(cmd, check=True)


def library_r(libs):
    """One R per library package, with only the symbols of that library's R.txt (values from the app's R.txt)."""
    values = {}
    for line in open(f"{SYMBOLS}/R.txt", encoding="utf-8"):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    done = {APP_PACKAGE}
    for lib in libs:
        rtxt, manifest = f"{lib}/R.txt", f"{lib}/AndroidManifest.xml"
        if not os.path.exists(rtxt) or not os.path.getsize(rtxt) or not os.path.exists(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        if package in done:
            continue
        done.add(package)
        types = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                types.setdefault(parts[1], []).append(parts[2])
        out = [f"package {package};\n\npublic final class R {{"]
        for typ in sorted(types):
            out.append(f"  public static final class {typ} {{")
            for name in types[typ]:
                kind, value = values[(typ, name)]
                out.append(f"    public static final {kind} {name} = {value};")
            out.append("  }")
        out.append("}\n")
        path = f"{GEN}/{package.replace('.', '/')}"
        os.makedirs(path, exist_ok=True)
        open(f"{path}/R.java", "w", encoding="utf-8").write("\n".join(out))


if __name__ == "__main__":
    libraries = unpack_aars()
    link(stage_res(libraries))
    library_r(libraries)
