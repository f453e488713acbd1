chart.kind("words");
