package com.elmetra.clubx.host;

/**
 * The host's device input for the bong wristband: the stand-in bong band worn by the
 * user. Start-command commands:
 * <pre>
 * bong                      what the band knows (on/off, bound user, steps, settings, messages)
 * bong on | bong off        switch the band on (it advertises as "Elmetra-2A10" and takes
 *                           connections) or off
 * bong steps &lt;n&gt;            walk n steps with the band (counted in the minutes before now)
 * bong sleep &lt;minutes&gt;      last night's sleep on the band, from 22:30 yesterday
 * bong confirm | bong refuse  answer a bind request of another user on the band
 * </pre>
 * Bluetooth and location are set up by BandCommands.install. Not app logic.
 */
public final class BongCommands {
    /** The band's address; it advertises as "Elmetra-" + its last four hex digits. */
    public static final String BONG_MAC = "D4:3B:04:7E:2A:10";
    private static BongBand band;

    private BongCommands() {
    }

    public static void install() {
        band = new BongBand(BONG_MAC);
    }

    public static BongBand band() {
        return band;
    }

    public static String run(String[] cmd) {
        String what = cmd.length > 1 ? cmd[1] : "";
        switch (what) {
            case "on":
                band.on();
                return "bong switched on, advertising as " + band.name();
            case "off":
                band.off();
                return "bong switched off";
            case "steps":
                band.walk(Integer.parseInt(cmd[2].trim()));
                return "bong counts " + band.stepsToday() + " steps today";
            case "sleep":
                band.sleepLastNight(Integer.parseInt(cmd[2].trim()));
                return "bong recorded last night's sleep (a sync reads the blocks from midnight on)";
            case "confirm":
                return band.confirm() ? "bind accepted on the band" : "no bind request is waiting";
            case "refuse":
                return band.refuse() ? "bind refused on the band" : "no bind request is waiting";
            case "":
                return band.status();
            default:
                return "bong [on|off|steps <n>|sleep <minutes>|confirm|refuse]";
        }
    }
}
