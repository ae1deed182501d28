/*
 * Receives VCardTask results for the shared PersonalCard, updates the card and starts the next
 * local or remote vCard step chosen by the result type, then passes that type to every registered
 * PersonalCardListener.
 */
package com.baidu.kx.people;

import android.content.Context;

import com.baidu.kx.smackx.vcard.KxVCardListener;
import com.baidu.kx.smackx.vcard.VCardInfo;
import com.baidu.kx.smackx.vcard.VCardTask;

import java.util.Iterator;

class PersonalCardVCardListener implements KxVCardListener {

	final PersonalCard card;

	PersonalCardVCardListener(PersonalCard personalCard) {
		this.card = personalCard;
	}

	@Override
	public void onVCardResult(VCardInfo vCardInfo, Context context, int type) {
		// Most cases skip their work when vCardInfo is null; unmatched types do nothing here but
		// are still forwarded to the listeners below.
		switch (type) {
			case 1:
				if (vCardInfo != null) {
					card.applyVCard(vCardInfo, type);
					VCardTask.loadLocalAvatar(context, vCardInfo);
				}
				break;
			case 4:
				if (vCardInfo != null) {
					card.applyVCard(vCardInfo, type);
					VCardTask.saveLocalVCard(context, vCardInfo);
					VCardTask.downloadRemoteAvatar(context, vCardInfo);
				}
				break;
			case 8:
				if (vCardInfo != null) {
					// Only age is taken from the version here, unlike cases 1 and 4, which apply
					// the whole vCard.
					card.age = vCardInfo.getVersion();
					VCardTask.saveLocalVCard(context, vCardInfo);
				}
				break;
			case 16:
			case -16:
				if (vCardInfo != null) {
					card.photo = vCardInfo.getPhoto();
				}
				break;
			case 32:
				if (!(vCardInfo == null || vCardInfo.getAvatarUrl() == null)) {
					card.remark = vCardInfo.getAvatarUrl();
					VCardTask.saveLocalVCard(context, vCardInfo);
				}
				break;
			case 64:
				VCardTask.loadLocalAvatar(context, vCardInfo);
				break;
			case 128:
				if (!(vCardInfo == null || vCardInfo.getAvatarUrl() == null)) {
					VCardTask.uploadVCard(vCardInfo, card.xmppFacade);
				}
				break;
			case 256:
				VCardTask.loadRemoteVCard(context, card.xmppFacade);
				break;
		}
		// Holding the list's monitor keeps addListener and removeListener from changing it during
		// the loop.
		synchronized (card.listeners) {
			Iterator iterator = card.listeners.iterator();
			while (iterator.hasNext()) {
				((PersonalCardListener) iterator.next()).onPersonalCardResult(type);
			}
		}
	}
}
