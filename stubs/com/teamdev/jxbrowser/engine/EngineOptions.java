/*
 * Stand-in for `com.teamdev.jxbrowser.engine.EngineOptions` of the commercial embedded Chromium browser library (JxBrowser), which no
 * public registry serves. It lets the project compile and run without that library: no browser
 * engine is rebuilt here, nothing is rendered, and only the members the project calls exist.
 */
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/** The options an engine is created with. */
public final class EngineOptions {
    private final RenderingMode renderingMode;
    private final Path chromiumDir;
    private final Path userDataDir;
    /**
     * In this stub the GPU, Chromium-traffic and password-store settings are only kept and printed
     * by toString, and nothing acts on them, whereas the JxBrowser library applies its engine
     * options to the Chromium engine it starts.
     */
    private final boolean gpuDisabled;
    private final boolean chromiumTrafficDisabled;
    private final PasswordStore passwordStore;
    private final List<String> switches;
    private final String userAgent;

    private EngineOptions(Builder builder) {
        renderingMode = builder.renderingMode;
        chromiumDir = builder.chromiumDir;
        userDataDir = builder.userDataDir;
        gpuDisabled = builder.gpuDisabled;
        chromiumTrafficDisabled = builder.chromiumTrafficDisabled;
        passwordStore = builder.passwordStore;
        switches = Collections.unmodifiableList(new ArrayList<>(builder.switches));
        userAgent = builder.userAgent;
    }

    public static Builder newBuilder(RenderingMode renderingMode) {
        return new Builder(renderingMode);
    }

    public RenderingMode renderingMode() {
        return renderingMode;
    }

    public Optional<Path> chromiumDir() {
        return Optional.ofNullable(chromiumDir);
    }

    public Optional<Path> userDataDir() {
        return Optional.ofNullable(userDataDir);
    }

    public List<String> switches() {
        return switches;
    }

    public Optional<String> userAgent() {
        return Optional.ofNullable(userAgent);
    }

    @Override
    public String toString() {
        return "EngineOptions[renderingMode=" + renderingMode + ", chromiumDir=" + chromiumDir + ", userDataDir=" + userDataDir
                + ", gpuDisabled=" + gpuDisabled + ", chromiumTrafficDisabled=" + chromiumTrafficDisabled
                + ", passwordStore=" + passwordStore + ", switches=" + switches + ", userAgent=" + userAgent + "]";
    }

    /** Builds {@link EngineOptions}. */
    public static final class Builder {
        private final RenderingMode renderingMode;
        private Path chromiumDir;
        private Path userDataDir;
        private boolean gpuDisabled;
        private boolean chromiumTrafficDisabled;
        private PasswordStore passwordStore = PasswordStore.BASIC;
        private final List<String> switches = new ArrayList<>();
        private String userAgent;

        private Builder(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
        }

        public Builder chromiumDir(Path dir) {
            chromiumDir = dir;
            return this;
        }

        public Builder userDataDir(Path dir) {
            userDataDir = dir;
            return this;
        }

        public Builder disableGpu() {
            gpuDisabled = true;
            return this;
        }

        public Builder disableChromiumTraffic() {
            chromiumTrafficDisabled = true;
            return this;
        }

        public Builder passwordStore(PasswordStore store) {
            passwordStore = store;
            return this;
        }

        public Builder addSwitch(String chromiumSwitch) {
            switches.add(chromiumSwitch);
            return this;
        }

        public Builder userAgent(String agent) {
            userAgent = agent;
            return this;
        }

        public EngineOptions build() {
            return new EngineOptions(this);
        }
    }
}
