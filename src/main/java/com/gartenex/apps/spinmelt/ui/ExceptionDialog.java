/*
 * Builds a JavaFX error alert through a fluent Builder: header, content text and an optional
 * Throwable are collected, then build passes the builder to the private constructor, which copies
 * them into the alert.
 */
package com.gartenex.apps.spinmelt.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.scene.control.Alert;
import javafx.scene.control.TextArea;

/**
 * Error dialog whose expandable content shows the stack trace of the exception.
 */
public class ExceptionDialog extends Alert {

    private ExceptionDialog(Builder builder) {
        super(AlertType.ERROR);
        setHeaderText(builder.header);
        setContentText(builder.content);
        // Without an exception no expandable area is set, so the dialog shows only header and
        // content.
        if (builder.exception != null) {
            StringWriter stackTrace = new StringWriter();
            // printStackTrace writes the trace, including its causes, through the PrintWriter into
            // the StringWriter buffer.
            builder.exception.printStackTrace(new PrintWriter(stackTrace));
            TextArea textArea = new TextArea(stackTrace.toString());
            textArea.setEditable(false);
            getDialogPane().setExpandableContent(textArea);
        }
    }

    public static class Builder {
        private String header;
        private String content;
        private Throwable exception;

        public Builder header(String header) {
            this.header = header;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder exception(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public ExceptionDialog build() {
            return new ExceptionDialog(this);
        }
    }
}
