/*
 * A StatRow that carries only a name, used for heading rows.
 */
package uk.co.mivotor.ui.crawloverview;

class HeadingItem extends StatRow {

    HeadingItem(String name) {
        super(name);
    }
}
