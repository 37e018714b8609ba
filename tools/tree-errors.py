#!/usr/bin/env python3
"""Lists the compile errors of the whole tree (every source file, the pom's exclusion list ignored).

  python3 tools/tree-errors.py              summary on stdout, every error in target/tree-errors.txt
  python3 tools/tree-errors.py --update-pom also shrinks the pom's exclusion list to the files that still
                                            fail, alone or through a file that fails

Run `mvn -q generate-sources` first (the README's build does it): it brings the AARs' classes and R."""
import collections, glob, os, re, subprocess, sys

ROOTS = ["src/main/java", "stubs", "target/generated-sources/r"]
OUT = os.environ.get("TREE_OUT", "target/tree-check")


def sources():
    return sorted(f for r in ROOTS for f in glob.glob(f"{r}/**/*.java", recursive=True))


def javac(files):
    """Returns one line per error: 'path:line:col: error: message | source | symbol: .. | location: ..'."""
    os.makedirs(OUT, exist_ok=True)
    cp = "target/classes:" + open("target/classpath.txt").read().strip()
    with open(f"{OUT}/files.txt", "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-J-Xmx2g", "-d", OUT, "-cp", cp, "-proc:none", "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-XDdiags.layout=%f:%l:%c: %p%m",
                        "--release", "17", f"@{OUT}/files.txt"], capture_output=True, text=True)
    errors = []
    for line in (r.stdout + r.stderr).splitlines():
        if re.match(r"^\S+\.java:\d+:\d+: error: ", line):
            errors.append(line)
        elif errors and line.startswith(" ") and not re.match(r"^\s*\^\s*$", line):
            errors[-1] += " | " + line.strip()
    return errors


def failing(errors):
    return {e.split(":", 1)[0] for e in errors}


def source_relative(path):
    for r in ROOTS:
        if path.startswith(r + "/"):
            return path[len(r) + 1:]
    return path


def update_pom(files, errors):
    ok = list(files)
    bad = failing(errors)
    while bad:
        ok = [f for f in ok if f not in bad]
        bad = failing(javac(ok))
    excluded = sorted(source_relative(f) for f in files if f not in ok)
    pom = open("pom.xml").read()
    body = "".join(f"            <exclude>{f}</exclude>\n" for f in excluded)
    pom = re.sub(r"(<excludes>\n)(.*?)(\s*</excludes>)", lambda m: m.group(1) + body.rstrip("\n") + m.group(3),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print(f"{len(ok)} files compile; {len(excluded)} stay on the pom's exclusion list")


def main():
    files = sources()
    errors = javac(files)
    with open(os.path.join(os.path.dirname(OUT), "tree-errors.txt"), "w") as f:
        f.write("\n".join(errors) + "\n")
    kinds = collections.Counter(re.sub(r"^.*?: error: ", "", e).split(" | ")[0].split(":")[0][:60] for e in errors)
    missing = collections.Counter()
    for e in errors:
        m = re.search(r" \| symbol:\s+(\w+) ([\w$.]+)", e)
        if m:
            missing[f"{m.group(1)} {m.group(2)}"] += 1
    print(f"{len(errors)} errors in {len(failing(errors))} of {len(files)} files (list: {os.path.join(os.path.dirname(OUT), 'tree-errors.txt')})")
    for k, n in kinds.most_common(15):
        print(f"  {n:6d} {k}")
    print("most missed symbols:")
    for k, n in missing.most_common(40):
        print(f"  {n:6d} {k}")
    if "--update-pom" in sys.argv:
        update_pom(files, errors)


if __name__ == "__main__":
    main()
