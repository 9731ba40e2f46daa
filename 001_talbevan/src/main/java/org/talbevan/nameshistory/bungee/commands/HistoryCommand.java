/*
 * Proxy version of /history: it resolves a name to a UUID from a connected player in online mode,
 * or through getProfile otherwise, then prints each record from getHistory as colored chat
 * components. Both lookups report back through callbacks, and an error at either step ends the
 * chain with its message in red.
 */
package org.talbevan.nameshistory.bungee.commands;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.plugin.Command;

import org.talbevan.mojanger.api.History;
import org.talbevan.mojanger.api.Profile;
import org.talbevan.mojanger.bungee.BungeeMojangAPI;
import org.talbevan.mojanger.interfaces.Callback;
import org.talbevan.nameshistory.bungee.BungeeNamesHistory;

public class HistoryCommand extends Command {

    /**
     * The second argument is the permission node; the proxy checks it before calling execute,
     * which is why execute has no permission test.
     */
    public HistoryCommand() {
        super("history", "names.history");
    }

    @Override
    public void execute(final CommandSender sender, String[] args) {
        // Exactly one argument is allowed; anything else gets the usage line and no lookup starts.
        if (args.length != 1) {
            sender.sendMessage(new ComponentBuilder("Usage: /history <username>").color(ChatColor.RED).create());
            return;
        }

        // getPlayer finds a player connected to the proxy; its UUID is reused only when the proxy
        // runs in online mode, where it is the account id the history lookup expects.
        if (BungeeCord.getInstance().getPlayer(args[0]) != null && BungeeCord.getInstance().getConfig().isOnlineMode()) {
            printHistory(sender, args[0], BungeeCord.getInstance().getPlayer(args[0]).getUniqueId().toString());
        } else {
            getProfileAndPrintHistory(sender, args[0]);
        }
    }

    private void getProfileAndPrintHistory(final CommandSender sender, final String name) {
        BungeeMojangAPI api = new BungeeMojangAPI(BungeeNamesHistory.getPlugin());
        api.getProfile(name, new Callback<Profile>() {
            @Override
            public void done(Profile response, Exception error) {
                if (error != null) {
                    sender.sendMessage(new ComponentBuilder(error.getMessage()).color(ChatColor.RED).create());
                    return;
                }

                // The resolved profile's id feeds the history lookup, while the header still shows
                // the name as typed.
                printHistory(sender, name, response.getId());
            }
        });
    }

    private void printHistory(final CommandSender sender, final String requested, String uuid) {
        BungeeMojangAPI api = new BungeeMojangAPI(BungeeNamesHistory.getPlugin());
        api.getHistory(uuid, new Callback<History>() {
            @Override
            public void done(History response, Exception error) {
                if (error != null) {
                    sender.sendMessage(new ComponentBuilder(error.getMessage()).color(ChatColor.RED).create());
                    return;
                }

                // The header is split into four components so the requested name can sit in red
                // between gold text.
                sender.sendMessage(new ComponentBuilder("» ").color(ChatColor.GRAY).bold(true)
                        .append("Here is ").color(ChatColor.GOLD).bold(true)
                        .append(requested + "'s ").color(ChatColor.RED).bold(true)
                        .append("history:").color(ChatColor.GOLD).bold(true)
                        .create());

                Iterator<History.Record> iterator = response.getHistory().iterator();
                // hasNext is tested after next to detect the final record: for records A, B, C, A
                // and B print yellow and C green.
                while (iterator.hasNext()) {
                    History.Record record = iterator.next();

                    if (record.hasTimeStamp()) {
                        // The pattern is fetched from the configuration for every record, so
                        // changes made through /nameshistory show on the next lookup; times are
                        // formatted in UTC.
                        SimpleDateFormat format = new SimpleDateFormat(BungeeNamesHistory.getConfiguration().getDateFormat());
                        format.setTimeZone(TimeZone.getTimeZone("UTC"));

                        String date = format.format(record.getDate());

                        if (iterator.hasNext()) {
                            sender.sendMessage(new ComponentBuilder(record.getName()).color(ChatColor.YELLOW)
                                    .append(" (" + date + ")").color(ChatColor.GRAY)
                                    .create());
                        } else {
                            sender.sendMessage(new ComponentBuilder(record.getName()).color(ChatColor.GREEN)
                                    .append(" (" + date + ")").color(ChatColor.GRAY)
                                    .create());
                        }
                    } else {
                        // Records without a timestamp print the name alone, still yellow or green
                        // by position.
                        if (iterator.hasNext()) {
                            sender.sendMessage(new ComponentBuilder(record.getName()).color(ChatColor.YELLOW)
                                    .create());
                        } else {
                            sender.sendMessage(new ComponentBuilder(record.getName()).color(ChatColor.GREEN)
                                    .create());
                        }
                    }
                }
            }
        });
    }

}
