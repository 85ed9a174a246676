// Subtitle layout for SubtitleLayoutWebView: layoutSubtitleJson(source) takes SRT or WebVTT text
// and returns a JSON string of its cues, [{"start": ms, "end": ms, "text": "..."}], ordered by
// start time. Inline tags (<i>, <c.x>, <v Name>, {\an8}...) are dropped and the lines of one cue
// are joined by a space; cues left without text are skipped.
var TIMING = /^\s*((?:\d+:)?\d+:\d+(?:[.,]\d+)?)\s*-->\s*((?:\d+:)?\d+:\d+(?:[.,]\d+)?)/;
var ENTITIES = { amp: '&', lt: '<', gt: '>', nbsp: ' ', quot: '"', apos: "'" };

function subtitleTimeMs(text) {
  var m = /^(?:(\d+):)?(\d+):(\d+)(?:[.,](\d+))?$/.exec(text);
  var fraction = ((m[4] || '') + '000').slice(0, 3);
  return ((+(m[1] || 0) * 60 + +m[2]) * 60 + +m[3]) * 1000 + +fraction;
}

function subtitleLineText(line) {
  return line
    .replace(/<[^>]*>/g, '')
    .replace(/\{\\[^}]*\}/g, '')
    .replace(/&(amp|lt|gt|nbsp|quot|apos);/g, function (all, name) { return ENTITIES[name]; })
    .replace(/\s+/g, ' ')
    .trim();
}

function layoutSubtitleJson(source) {
  var lines = String(source == null ? '' : source).replace(/^\uFEFF/, '').split(/\r\n|\r|\n/);
  var cues = [];
  var cue = null;
  for (var i = 0; i < lines.length; i++) {
    var timing = TIMING.exec(lines[i]);
    if (timing) {
      cue = { start: subtitleTimeMs(timing[1]), end: subtitleTimeMs(timing[2]), parts: [], index: cues.length };
      cues.push(cue);
    } else if (lines[i].trim() === '') {
      cue = null;
    } else if (cue) {
      var text = subtitleLineText(lines[i]);
      if (text) {
        cue.parts.push(text);
      }
    }
  }
  var out = cues
    .filter(function (c) { return c.parts.length > 0; })
    .sort(function (a, b) { return a.start - b.start || a.index - b.index; })
    .map(function (c) { return { start: c.start, end: c.end, text: c.parts.join(' ') }; });
  return JSON.stringify(out);
}
