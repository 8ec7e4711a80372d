#!/usr/bin/env python3
"""Plain stand-in for the ESP8266 RGB light (a device): a small HTTP server on port 80 that keeps in memory
what it is sent. GET /config?command=light|wifi answers the setting; a POST to the same path stores it.
Usage: esp8266.py LISTEN_ADDRESS"""
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer

light = {"freq": 500, "rgb": {"red": 255, "green": 160, "blue": 40}}
station = {"ssid": "home", "password": "secret"}


class Handler(BaseHTTPRequestHandler):
    def setting(self):
        return self.path.split("command=")[-1] if self.path.startswith("/config?") else None

    def answer(self, code, body=b""):
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        command = self.setting()
        if command == "light":
            self.answer(200, json.dumps(light).encode())
        elif command == "wifi":
            self.answer(200, json.dumps({"Response": {"Station": {"Connect_Station": station}}}).encode())
        else:
            self.answer(404)

    def do_POST(self):
        global light, station
        command = self.setting()
        try:
            sent = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            if command == "light":
                light = {"freq": int(sent["freq"]), "rgb": {k: int(sent["rgb"][k]) for k in ("red", "green", "blue")}}
            elif command == "wifi":
                connect = sent["Request"]["Station"]["Connect_Station"]
                station = {"ssid": str(connect["ssid"]), "password": str(connect["password"])}
            else:
                return self.answer(404)
        except (ValueError, KeyError, TypeError):
            return self.answer(400)
        self.answer(200, b"{}")


HTTPServer((sys.argv[1], 80), Handler).serve_forever()
