// Stand-in for the Spigot API's CommandSender: who gets messages, as text or as chat components.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

public interface CommandSender {
    void sendMessage(String message);

    Spigot spigot();

    class Spigot {
        private final CommandSender sender;

        public Spigot(CommandSender sender) {
            this.sender = sender;
        }

        /**
         * Sent on as one text line, not as a chat component.
         */
        public void sendMessage(BaseComponent component) {
            sender.sendMessage(text(component));
        }

        // stand-in: the components as one line; a clickable one ends with <click: ACTION value>
        public static String text(BaseComponent... components) {
            StringBuilder text = new StringBuilder();
            for (BaseComponent component : components) {
                text.append(component.toPlainText());
                ClickEvent click = component.getClickEvent();
                if (click != null) {
                    text.append(" <click: ").append(click.getAction()).append(' ').append(click.getValue()).append('>');
                }
            }
            return text.toString();
        }
    }
}
