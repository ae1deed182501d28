/*
 * IQ whose child element is a getom query in the urn:kx:msgstore namespace, carrying a version and
 * a max value set through the constructor or the setters.
 */
package com.baidu.kx.smackx.packet;

import org.jivesoftware.smack.packet.IQ;

public class MessageStoreQueryIQ extends IQ {

        /**
         * The no-argument constructor leaves version at 1.
         */
        private int version = 1;

        /**
         * The no-argument constructor leaves max at -1, and getChildElementXML writes it as
         * max='-1' unchanged.
         */
        private int max = -1;

        public MessageStoreQueryIQ() {
        }

        public MessageStoreQueryIQ(int version, int max) {
                this.version = version;
                this.max = max;
        }

        /**
         * @return the version
         */
        public int getVersion() {
                return version;
        }

        /**
         * @param version the version to set
         */
        public void setVersion(int version) {
                this.version = version;
        }

        /**
         * @return the max
         */
        public int getMax() {
                return max;
        }

        /**
         * @param max the max to set
         */
        public void setMax(int max) {
                this.max = max;
        }

        @Override
        public String getChildElementXML() {
                // For example, version 2 and max 50 render <getom xmlns='urn:kx:msgstore'
                // version='2' max='50'/>.
                return "<getom xmlns='urn:kx:msgstore' version='" + version + "' max='" + max +"'/>";
        }
}
