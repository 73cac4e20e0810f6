/*
 * Keeps a JCommander option value unsplit, returning it as a one-element list instead of splitting
 * on commas.
 */
package org.renvalio.gartenex.cli;

import com.beust.jcommander.converters.IParameterSplitter;

import java.util.Collections;
import java.util.List;

public class NoParameterSplitter implements IParameterSplitter {
    @Override
    public List<String> split(String value) {
        return Collections.singletonList(value);
    }
}
