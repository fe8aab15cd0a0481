# Stand-in for the handwriting OCR API: checks the v3 signature and hands the image to tesseract.
# python3 stubs/ocr_server.py PORT APP_KEY APP_SECRET
import base64, hashlib, json, subprocess, sys, tempfile
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

PORT, KEY, SECRET = int(sys.argv[1]), sys.argv[2], sys.argv[3]


def answer(p):
    g = lambda k: p.get(k, [""])[0]
    q = g("q")
    s = q if len(q) <= 20 else q[:10] + str(len(q)) + q[-10:]
    sign = hashlib.sha256((KEY + s + g("salt") + g("curtime") + SECRET).encode()).hexdigest()
    if g("appKey") != KEY or g("sign") != sign:
        return {"errorCode": "202"}
    with tempfile.NamedTemporaryFile() as f:
        f.write(base64.b64decode(g("img")))
        f.flush()
        text = subprocess.run(["tesseract", f.name, "stdout"], capture_output=True, text=True).stdout
    blocks = [b.strip() for b in text.split("\n\n") if b.strip()]
    return {"errorCode": "0", "Result": {"paragraphs": [{"text": b} for b in blocks]}}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"])).decode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(json.dumps(answer(parse_qs(body))).encode())


HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
