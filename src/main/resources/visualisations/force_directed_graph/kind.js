chart.kind("force");
