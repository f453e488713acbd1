/*
 * Plain chart for the visualisation pages. The window drives it through "chart.<setting>(value)"
 * calls, then "chart.run(data)"; a setting changed once a graph is drawn redraws it. Tree data is a node {node_name, display_url, nonIndexableReason,
 * has_truncated_children, children: [...]}; word cloud data is a map {word: count}.
 * Trees are drawn as a layered tree (tree_graph) or a radial layout (force_directed_graph);
 * word clouds as words sized by count. chart.save() hands the SVG to window.java.jsToJavaSaveSvg.
 */
var chart = (function () {
    var settings = {};
    var data = null;
    var kind = "tree";
    var matches = [];
    var matchIndex = -1;
    var SVG = "http://www.w3.org/2000/svg";

    var api = {};
    ["angleCount", "angleFrom", "angleTo", "backgroundColour", "collapsedNodeColour", "colourMode",
     "colourScale", "enableConfig", "expandToLevel", "fadeOut", "font", "fontScale", "fontSizeMax",
     "fontSizeMin", "fontStyle", "fontWeight", "leafNodeColour", "levelWidth", "lineDistance",
     "linkColour", "nodeColour", "nodeColourRegExString", "nodeLabel", "nodeOverlap",
     "nodeSeparation", "nodeSize", "nodeSpacing", "nonIndexableNodeColour", "orientation",
     "regExNodeColour", "scaleItem", "setFont", "setFontStyle", "setFontWeight", "showNonIndexable",
     "textColour", "textDisplayDepth", "textSizePx", "useLeafNodeColour", "useRegExNodeColour",
     "userColour", "visDataType"].forEach(function (name) {
        api[name] = function (value) {
            settings[name] = value;
            if (data !== null) { api.run(); }
        };
    });

    function colour(value, fallback) {
        if (value === undefined || value === null) { return fallback; }
        if (typeof value === "number") { return "#" + ("000000" + (value & 0xffffff).toString(16)).slice(-6); }
        return String(value);
    }

    function root() {
        var svg = document.getElementById("chart");
        while (svg.firstChild) { svg.removeChild(svg.firstChild); }
        svg.style.background = colour(settings.backgroundColour, "#ffffff");
        return svg;
    }

    function el(parent, name, attrs) {
        var e = document.createElementNS(SVG, name);
        for (var k in attrs) { e.setAttribute(k, attrs[k]); }
        parent.appendChild(e);
        return e;
    }

    function label(node) {
        var url = node.node_name || node.display_url || "";
        if (settings.nodeLabel === "lastUrlPathComponent") {
            var path = url.replace(/^[a-z]+:\/\/[^\/]*/i, "");
            var last = path.replace(/\/$/, "").split("/").pop();
            return last ? last + (/\/$/.test(path) ? "/" : "") : url;
        }
        return (settings.nodeLabel && node[settings.nodeLabel]) || url;
    }

    /* The node's radius: the node size, scaled by the chosen scale item against its largest value. */
    function nodeRadius(node, max) {
        var size = settings.nodeSize || 5;
        if (kind !== "force" || !settings.scaleItem || settings.scaleItem === "none") { return size; }
        return size * (0.4 + 0.6 * scaleValue(node) / (max || 1));
    }

    function scaleValue(node) {
        return settings.scaleItem === "depth" ? 1 / (node._depth + 1) : Number(node[settings.scaleItem]) || 0;
    }

    function nodeFill(node) {
        if (settings.useRegExNodeColour && settings.nodeColourRegExString) {
            try {
                if (new RegExp(settings.nodeColourRegExString).test(node.display_url || "")) {
                    return colour(settings.regExNodeColour, "#ff9900");
                }
            } catch (e) { /* an invalid pattern colours nothing */ }
        }
        if (node.nonIndexableReason) { return colour(settings.nonIndexableNodeColour, "#cc0000"); }
        if (node.has_truncated_children) { return colour(settings.collapsedNodeColour, "#999999"); }
        if ((!node.children || node.children.length === 0) && settings.useLeafNodeColour) {
            return colour(settings.leafNodeColour, "#66aa33");
        }
        return colour(settings.nodeColour, "#6e9e2d");
    }

    function visible(node) {
        return settings.showNonIndexable !== false || !node.nonIndexableReason;
    }

    /* Gives every node x (depth) and y (leaf order) and returns the flat list. */
    function layout(node, depth, state, out) {
        node._depth = depth;
        var kids = (node.children || []).filter(visible);
        var maxLevel = settings.expandToLevel;
        if (maxLevel !== undefined && maxLevel !== null && maxLevel >= 0 && depth >= maxLevel) { kids = []; }
        node._kids = kids;
        out.push(node);
        if (kids.length === 0) {
            node._order = state.next++;
        } else {
            kids.forEach(function (k) { layout(k, depth + 1, state, out); });
            node._order = (kids[0]._order + kids[kids.length - 1]._order) / 2;
        }
        return out;
    }

    function drawTree(svg, nodes) {
        var levelWidth = settings.levelWidth || 180;
        var spacing = settings.nodeSpacing || 22;
        var radial = kind === "force";
        if (radial) {
            levelWidth = (settings.lineDistance || 60) + Math.abs(settings.nodeSeparation || 0) * (1 - (settings.nodeOverlap || 0));
        }
        var count = nodes.filter(function (n) { return n._kids.length === 0; }).length || 1;
        var maxDepth = 0;
        nodes.forEach(function (n) { maxDepth = Math.max(maxDepth, n._depth); });
        var size = radial ? (maxDepth + 1) * levelWidth * 2 + 200 : 0;
        nodes.forEach(function (n) {
            if (radial) {
                var angle = 2 * Math.PI * n._order / count;
                var r = n._depth * levelWidth;
                n._x = size / 2 + r * Math.cos(angle);
                n._y = size / 2 + r * Math.sin(angle);
            } else if (settings.orientation === "top-to-bottom" || settings.orientation === "bottom-to-top") {
                n._x = 40 + n._order * spacing * 8;
                n._y = 40 + (settings.orientation === "top-to-bottom" ? n._depth : maxDepth - n._depth) * levelWidth / 2;
            } else if (settings.orientation === "right-to-left") {
                n._x = 40 + (maxDepth - n._depth) * levelWidth;
                n._y = 30 + n._order * spacing;
            } else {
                n._x = 40 + n._depth * levelWidth;
                n._y = 30 + n._order * spacing;
            }
        });
        var width = 0, height = 0;
        nodes.forEach(function (n) { width = Math.max(width, n._x + 300); height = Math.max(height, n._y + 40); });
        svg.setAttribute("width", width);
        svg.setAttribute("height", height);
        var lines = el(svg, "g", {});
        var circles = el(svg, "g", {});
        var maxScale = 0;
        nodes.forEach(function (n) { maxScale = Math.max(maxScale, scaleValue(n)); });
        var textDepth = settings.textDisplayDepth;
        nodes.forEach(function (n) {
            n._kids.forEach(function (k) {
                el(lines, "line", {x1: n._x, y1: n._y, x2: k._x, y2: k._y,
                    stroke: colour(settings.linkColour, "#cccccc")});
            });
            var radius = nodeRadius(n, maxScale);
            var c = el(circles, "circle", {cx: n._x, cy: n._y, r: radius, fill: nodeFill(n)});
            c.addEventListener("dblclick", function () {
                if (window.java && window.java.jsToJavaOpenInBrowser) { window.java.jsToJavaOpenInBrowser(n.display_url || ""); }
            });
            c.addEventListener("click", function () {
                if (window.java && window.java.jsToJavaNodeFocus) { window.java.jsToJavaNodeFocus(n.display_url || ""); }
            });
            n._circle = c;
            if (textDepth === undefined || textDepth === null || textDepth < 0 || n._depth <= textDepth) {
                var t = el(circles, "text", {x: n._x + radius + 3, y: n._y + 4,
                    fill: colour(settings.textColour, "#333333"),
                    "font-size": (settings.textSizePx || 11) + "px", "font-family": settings.font || "Arial",
                    "font-weight": settings.fontWeight || "normal", "font-style": settings.fontStyle || "normal"});
                t.textContent = label(n);
            }
        });
    }

    function drawWords(svg, words) {
        var entries = Object.keys(words).map(function (w) { return [w, words[w]]; });
        entries.sort(function (a, b) { return b[1] - a[1]; });
        var max = entries.length ? entries[0][1] : 1;
        var min = entries.length ? entries[entries.length - 1][1] : 1;
        var lo = settings.fontSizeMin || 10, hi = settings.fontSizeMax || 60;
        var x = 10, y = 0, lineHeight = 0, width = 900;
        svg.setAttribute("width", width);
        var g = el(svg, "g", {});
        var rows = [];
        entries.forEach(function (e) {
            var size = max === min ? hi : lo + (hi - lo) * (e[1] - min) / (max - min);
            var estimate = e[0].length * size * 0.6;
            if (x + estimate > width - 10) { y += lineHeight + 6; x = 10; lineHeight = 0; }
            lineHeight = Math.max(lineHeight, size);
            rows.push({word: e[0], x: x, y: y, size: size});
            x += estimate + 12;
        });
        rows.forEach(function (r) {
            var t = el(g, "text", {x: r.x, y: r.y + r.size, "font-size": r.size + "px",
                fill: colour(settings.userColour, colour(settings.textColour, "#333333"))});
            if (settings.font) { t.setAttribute("font-family", settings.font); }
            t.setAttribute("font-weight", settings.fontWeight || "normal");
            t.setAttribute("font-style", settings.fontStyle || "normal");
            t.textContent = r.word;
        });
        svg.setAttribute("height", y + lineHeight + 20);
    }

    api.configuration = function (config) {
        if (config) { for (var k in config) { settings[k] = config[k]; } }
    };

    api.kind = function (value) { kind = value; };

    api.run = function (newData) {
        if (newData !== undefined && newData !== null) {
            data = typeof newData === "string" ? JSON.parse(newData) : newData;
        }
        var svg = root();
        matches = [];
        matchIndex = -1;
        if (data === null) { return; }
        if (kind === "words") {
            drawWords(svg, data);
        } else {
            drawTree(svg, layout(data, 0, {next: 0}, []));
        }
        if (window.java && window.java.jsToJavaVisLoaded) { window.java.jsToJavaVisLoaded(JSON.stringify(settings)); }
    };

    api.clear = function (text) {
        data = null;
        var svg = root();
        svg.setAttribute("width", 600);
        svg.setAttribute("height", 100);
        var t = el(svg, "text", {x: 20, y: 40, fill: colour(settings.textColour, "#333333")});
        t.textContent = text || "";
    };

    function highlight() {
        matches.forEach(function (n, i) {
            n._circle.setAttribute("stroke", i === matchIndex ? "#ff0000" : "#000000");
            n._circle.setAttribute("stroke-width", i === matchIndex ? 3 : 1);
        });
        if (matchIndex >= 0) { window.scrollTo(matches[matchIndex]._x - 100, matches[matchIndex]._y - 100); }
    }

    api.search = function (text) {
        matches.forEach(function (n) { n._circle.removeAttribute("stroke"); });
        matches = [];
        matchIndex = -1;
        if (data === null || kind === "words" || !text) { return 0; }
        var all = layout(data, 0, {next: 0}, []);
        matches = all.filter(function (n) { return n._circle && label(n).toLowerCase().indexOf(text.toLowerCase()) >= 0; });
        if (matches.length > 0) { matchIndex = 0; highlight(); }
        return matches.length;
    };

    api.searchNext = function () {
        if (matches.length === 0) { return 0; }
        matchIndex = (matchIndex + 1) % matches.length;
        highlight();
        return matchIndex + 1;
    };

    api.searchPrev = function () {
        if (matches.length === 0) { return 0; }
        matchIndex = (matchIndex - 1 + matches.length) % matches.length;
        highlight();
        return matchIndex + 1;
    };

    api.save = function () {
        var svg = document.getElementById("chart");
        var text = new XMLSerializer().serializeToString(svg);
        if (window.java && window.java.jsToJavaSaveSvg) { window.java.jsToJavaSaveSvg(text); }
        return text;
    };

    api.getStylesheets = function () {
        return "";
    };

    return api;
})();
