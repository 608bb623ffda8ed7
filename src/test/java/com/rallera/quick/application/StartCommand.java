/*
 * Replays a steps file against a Device, one command per line, and prints the screen size and each
 * step to standard output. The system properties steps and out choose the input file and output
 * folder. They default to steps/start.txt and target/start, and out is both where shot writes and
 * the Device's keep. Blank lines and lines starting with # are skipped. An unknown first word
 * stops the run with an IllegalArgumentException.
 */
package com.rallera.quick.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/**
 * The start command: runs QuickActivity as a user would, replaying a steps file. Not part of the
 * test run; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = {StandInSpellChecker.class, StandInSpellChecker.Session.class})
public class StartCommand {

    @Test
    public void run() throws Exception {
        File steps = new File(System.getProperty("steps", "steps/start.txt"));
        File out = new File(System.getProperty("out", "target/start"));
        Device device = new Device(System.out);
        device.keep = out;
        System.out.println("screen " + device.width() + "x" + device.height());
        for (String line : Files.readAllLines(steps.toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Words are split on runs of whitespace, so a step missing an argument throws
            // ArrayIndexOutOfBoundsException.
            String[] w = line.split("\\s+");
            switch (w[0]) {
                // The colour is hex and parsed as a long, so "ff3366aa", above Integer.MAX_VALUE,
                // still parses; the cast keeps its low 32 bits as the int 0xff3366aa.
                case "photo": device.addPhoto(i(w[1]), i(w[2]), (int) Long.parseLong(w[3], 16)); break;
                case "wait": device.waitMs(i(w[1])); break;
                case "tap": device.tap(f(w[1]), f(w[2])); break;
                case "hold": device.hold(f(w[1]), f(w[2])); break;
                case "doubletap": device.doubleTap(f(w[1]), f(w[2])); break;
                case "drag": device.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                case "pinch": device.twoFingers(f(w[1]), f(w[2]), f(w[3]), f(w[4]), 0); break;
                // rotate passes its third number twice and its fourth as the last argument, where
                // pinch always passes 0.
                case "rotate": device.twoFingers(f(w[1]), f(w[2]), f(w[3]), f(w[3]), f(w[4])); break;
                // substring(5) drops "type " from the trimmed line, so the typed text keeps its
                // inner spaces, which the split words lose.
                case "type": device.type(line.substring(5)); break;
                case "delete": device.deleteBefore(i(w[1])); break;
                case "suggestion": device.chooseSuggestion(w[1], i(w[2])); break;
                case "back": device.back(); break;
                case "turn": device.turn(); break;
                case "camera": device.answerCamera(i(w[1]), i(w[2]), (int) Long.parseLong(w[3], 16)); break;
                // Photos are numbered from 1 in the file, so "pick 1" answers with photos.get(0).
                case "pick": device.answerPick(device.photos.get(i(w[1]) - 1)); break;
                case "shot": device.shot(out, w[1]); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
