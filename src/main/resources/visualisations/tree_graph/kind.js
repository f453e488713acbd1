chart.kind("tree");
