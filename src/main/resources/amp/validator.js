/*
 * Plain AMP page checker for the AMP tab: amp.validator.validateString(html) returns
 * {status: "PASS" | "FAIL", errors: [{code, params: [...]}]}. It checks the required AMP markup
 * (doctype, amp html attribute, head, body, charset, viewport, canonical link, AMP runtime script,
 * boilerplate style) and a short list of tags AMP pages may not hold. It is a pattern check of the
 * markup, not a full HTML parser.
 */
var amp = amp || {};
amp.validator = (function () {
    function has(html, pattern) {
        return pattern.test(html);
    }

    function error(errors, code, param) {
        errors.push({code: code, params: [param]});
    }

    function stripScriptsAndComments(html) {
        return html.replace(/<!--[\s\S]*?-->/g, "");
    }

    var disallowedTags = ["base", "frame", "frameset", "object", "param", "applet", "embed"];

    function validateString(input) {
        var html = stripScriptsAndComments(String(input === undefined || input === null ? "" : input));
        var errors = [];

        if (!has(html, /^\s*<!doctype\s+html\s*>/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "html !doctype");
        }
        if (!has(html, /<html\b[^>]*\s(amp|\u26a1)(?=[\s>=\/])/i)) {
            error(errors, "MANDATORY_ATTR_MISSING", "html \u26a1 for top-level html");
        }
        if (!has(html, /<head\b/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "head");
        }
        if (!has(html, /<body\b/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "body");
        }
        if (!has(html, /<meta\b[^>]*\bcharset\s*=\s*["']?utf-8/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "meta charset=utf-8");
        }
        if (!has(html, /<meta\b[^>]*\bname\s*=\s*["']?viewport/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "meta name=viewport");
        }
        if (!has(html, /<link\b[^>]*\brel\s*=\s*["']?canonical/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "link rel=canonical");
        }
        if (!has(html, /<script\b[^>]*\bsrc\s*=\s*["']?https:\/\/cdn\.ampproject\.org\/v0\.js/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "amphtml engine v0.js script");
        }
        if (!has(html, /<style\b[^>]*\bamp-boilerplate\b/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "head > style[amp-boilerplate]");
        }
        if (!has(html, /<noscript\b[^>]*>\s*<style\b[^>]*\bamp-boilerplate\b/i)) {
            error(errors, "MANDATORY_TAG_MISSING", "noscript > style[amp-boilerplate]");
        }

        var scripts = html.match(/<script\b[^>]*>/gi) || [];
        for (var i = 0; i < scripts.length; i++) {
            var tag = scripts[i];
            var allowedInline = /\btype\s*=\s*["']?application\/(ld\+)?json/i.test(tag);
            var ampScript = /\bsrc\s*=\s*["']?https:\/\/cdn\.ampproject\.org\//i.test(tag);
            if (!allowedInline && !ampScript) {
                error(errors, "DISALLOWED_SCRIPT_TAG", "script");
            }
        }
        for (var j = 0; j < disallowedTags.length; j++) {
            if (new RegExp("<" + disallowedTags[j] + "\\b", "i").test(html)) {
                error(errors, "DISALLOWED_TAG", disallowedTags[j]);
            }
        }

        return {status: errors.length === 0 ? "PASS" : "FAIL", errors: errors};
    }

    return {validateString: validateString};
})();
