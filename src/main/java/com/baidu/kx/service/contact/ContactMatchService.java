/*
 * Searches contacts for a query string by name substring, pinyin, sort key or phone number,
 * returning ContactMatchItem lists sorted with position or flag comparators. The public entry
 * points search, startMatchTask and loadContacts each start an AsyncTask that is given this
 * service. The package-private query methods are synchronized and read shared state: searchList is
 * set by search before its task starts. loadContacts waits for ContactService to finish loading by
 * registering this service as its completion listener and holding the list in contacts until
 * onInitComplete. An empty search query is answered at once through ContactMatchListener with a
 * null result.
 */
package com.baidu.kx.service.contact;

import com.baidu.kx.people.Contact;
import com.baidu.kx.people.ContactManager;
import com.baidu.kx.people.ContactMatchItem;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactMatchService
    implements InitCompleteListener
{

    /**
     * With no listener set, search skips the empty-query reply until setListener is called.
     */
    public ContactMatchService()
    {
    }

    public ContactMatchService(ContactMatchService.ContactMatchListener matchListener)
    {
        listener = matchListener;
    }

    /**
     * For each candidate, UtilMatch.matchPinyin matches the name and fills positions and a match
     * count. A name hit adds one type-1 item per phone, with highlight "name pinyin". Otherwise
     * every phone that contains the query as a substring adds a type-2 item. A null or empty query
     * returns an empty list, and the results are sorted with DescendingPositionComparator.
     */
    synchronized List queryByPinyin(String query, List candidates)
    {
        ArrayList results = new ArrayList();
        if(query == null || query.length() == 0)
            return results;
        KxLog.logVerbose(TAG, (new StringBuilder()).append("queryContactsByPinyin:").append(query).append("start").toString());
        ArrayList matchedNumbers = new ArrayList();
        ArrayList highlights = new ArrayList();
        if(candidates != null && candidates.size() > 0)
        {
            int size = candidates.size();
            for(int index = 0; index < size; index++)
            {
                int matchType = 0;
                int offset = 0;
                Contact contact = (Contact)candidates.get(index);
                matchedNumbers.clear();
                highlights.clear();
                // A new positions list is made for each contact because it is passed into that
                // contact's items; matchedNumbers and highlights are reused and cleared instead.
                ArrayList positions = new ArrayList();
                AtomicInteger matchCounter = new AtomicInteger();
                String pinyin = UtilMatch.matchPinyin(contact.getName(), query, positions, matchCounter);
                int matchCount = matchCounter.get();
                if(matchCount > 0)
                {
                    matchType = 1;
                    highlights.add((new StringBuilder()).append(contact.getName()).append(" ").append(pinyin).toString());
                    // The offset skips the name and the space, pointing at the pinyin in the
                    // highlight: a 7-character name gives offset 8.
                    offset = contact.getName().length() + 1;
                }
                boolean nameMatched = matchCount > 0;
                // Fall back to matching the query against the phone numbers
                if(matchCount <= 0)
                {
                    // matchedNumbers and highlights grow in step, so index i pairs a matched
                    // number with its highlight.
                    for(String number : (List<String>)contact.getPhones())
                    {
                        if(number != null && number.indexOf(query) > -1)
                        {
                            matchedNumbers.add(number);
                            highlights.add(number);
                            matchType = 2;
                            matchCount = 1;
                        }
                    }
                }
                if(matchCount >= 0)
                {
                    // If neither the name nor a number matched, matchedNumbers is empty and the
                    // contact adds nothing. A name hit uses highlights.get(0) for every phone and
                    // adds nothing when getPhones() is null.
                    if(!nameMatched)
                    {
                        for(int i = 0; i < matchedNumbers.size(); i++)
                            results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), (String)matchedNumbers.get(i), pinyin, matchType, matchCount, (String)highlights.get(i), positions, offset));

                    } else
                    if(contact.getPhones() != null)
                    {
                        for(String number : (List<String>)contact.getPhones())
                            results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), number, pinyin, matchType, matchCount, (String)highlights.get(0), positions, offset));

                    }
                }
                // Checked once per contact, so the final size can exceed 2000 by one contact's
                // items.
                if(results.size() >= 2000)
                    break;
            }
        }
        KxLog.logDebug(TAG, (new StringBuilder()).append("queryContactsByPinyin, size = ").append(results.size()).toString());
        Collections.sort(results, new DescendingPositionComparator(this));
        KxLog.logDebug(TAG, "queryContactsByPinyin, sort ok, end = ");
        return results;
    }

    /**
     * Scans searchList for names that contain the query as a plain substring; the position is that
     * index, so query "an" in "Zhang" gives 2. A name hit adds one type-1 item per phone, or a
     * single type-2 item with an empty number when the contact has no phones. If matchNumbers is
     * true and the name misses, each phone containing the query adds a type-2 item with position
     * 1.
     */
    synchronized List queryByName(String query, boolean matchNumbers)
    {
        ArrayList results = new ArrayList();
        if(query == null || query.length() == 0)
            return results;
        ArrayList matchedTexts = new ArrayList();
        ArrayList matchedNumbers = new ArrayList();
        if(searchList != null && searchList.size() > 0)
        {
            int size = searchList.size();
            for(int index = 0; index < size; index++)
            {
                Contact contact = (Contact)searchList.get(index);
                int position = contact.getName().indexOf(query);
                ArrayList positions = new ArrayList();
                matchedNumbers.clear();
                if(position >= 0)
                {
                    matchedTexts.add(contact.getName());
                    for(int i = 0; i < contact.getPhones().size(); i++)
                        results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), (String)contact.getPhones().get(i), contact.getName(), 1, position, contact.getName(), positions, 0));

                    if(contact.getPhones().size() == 0)
                        results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), "", "", 2, position, "", positions, 0));
                } else
                if(matchNumbers)
                {
                    for(String number : (List<String>)contact.getPhones())
                    {
                        if(number != null && number.indexOf(query) > -1)
                        {
                            matchedNumbers.add(number);
                            matchedTexts.add(number);
                            // The -1 left by the name miss is overwritten only when a number
                            // matched, and items are added only for matched numbers, so -1 never
                            // reaches an item.
                            position = 1;
                        }
                    }
                    for(int i = 0; i < matchedNumbers.size(); i++)
                        results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), (String)matchedNumbers.get(i), "", 2, position, (String)matchedNumbers.get(i), positions, 0));

                }
                if(results.size() >= 2000)
                    break;
            }
        }
        KxLog.logDebug(TAG, (new StringBuilder()).append("queryContactsByPinyin, size = ").append(results.size()).toString());
        Collections.sort(results, new DescendingPositionComparator(this));
        KxLog.logDebug(TAG, "queryContactsByPinyin, sort ok, end = ");
        return results;
    }

    /**
     * Same as the name branch of queryByPinyin, without the number fallback: only contacts whose
     * name matchPinyin matches add type-1 items, one per phone, with the match count as the
     * position value.
     */
    final synchronized List queryByInitials(String query, List candidates)
    {
        ArrayList results = new ArrayList();
        if(query == null || query.length() == 0)
            return results;
        KxLog.logVerbose(TAG, (new StringBuilder()).append("queryContactsByPinyin:").append(query).append("start").toString());
        ArrayList matchedNumbers = new ArrayList();
        ArrayList highlights = new ArrayList();
        if(candidates != null && candidates.size() > 0)
        {
            int size = candidates.size();
            for(int index = 0; index < size; index++)
            {
                Contact contact = (Contact)candidates.get(index);
                matchedNumbers.clear();
                highlights.clear();
                ArrayList positions = new ArrayList();
                AtomicInteger matchCounter = new AtomicInteger();
                String pinyin = UtilMatch.matchPinyin(contact.getName(), query, positions, matchCounter);
                int matchCount = matchCounter.get();
                if(matchCount > 0)
                {
                    highlights.add((new StringBuilder()).append(contact.getName()).append(" ").append(pinyin).toString());
                    int offset = contact.getName().length() + 1;
                    if(contact.getPhones() != null)
                    {
                        for(String number : (List<String>)contact.getPhones())
                            results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), number, pinyin, 1, matchCount, (String)highlights.get(0), positions, offset));
                    }
                }
                if(results.size() >= 2000)
                    break;
            }
        }
        KxLog.logDebug(TAG, (new StringBuilder()).append("queryContactsByPinyin, size = ").append(results.size()).toString());
        Collections.sort(results, new DescendingPositionComparator(this));
        KxLog.logDebug(TAG, "queryContactsByPinyin, sort ok, end = ");
        return results;
    }

    /**
     * Matches every contact from ContactManager against the requests. Each contact's lowercased
     * sort key is tried against the requests in order, and the first one found adds type-1 items
     * for all phones; later requests are not tried for that contact. Each item's offset is name
     * length + 1 + found index, and it carries the request index. The exactOnly flags of the
     * passed requests are changed in place.
     */
    synchronized List queryRawMatches(List requests)
    {
        ArrayList results = new ArrayList();
        List allContacts = ContactManager.getInstance().getAllContacts();
        if(allContacts != null && allContacts.size() > 0)
        {
            for(Contact contact : (List<Contact>)allContacts)
            {
                int position = -1;
                String sortKey = contact.getSortKey().toLowerCase();
                int requestIndex = 0;
                while(requestIndex < requests.size())
                {
                    MatchRequest request = (MatchRequest)requests.get(requestIndex);
                    int found = sortKey.indexOf(request.number);
                    if(found <= -1)
                    {
                        requestIndex++;
                        continue;
                    }
                    // A match covering the whole key keeps its index, and any other match adds 1:
                    // request "li" on key "li" gives 0, request "si" on key "lisi" gives 3.
                    if(sortKey.length() == request.number.length())
                        position = found;
                    else
                        position = found + 1;
                    if(contact.getPhones() != null)
                    {
                        for(String number : (List<String>)contact.getPhones())
                            results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), number, contact.getSortKey(), 1, position, request.number, null, contact.getName().length() + 1 + found, requestIndex));
                    }
                    request.exactOnly = true;
                    break;
                }
                // Only contacts with no sort-key match try type-2 requests. Each phone adds at
                // most one item, for the first request it contains, but every request it contains
                // is flagged exactOnly.
                if(position < 0)
                {
                    for(String number : (List<String>)contact.getPhones())
                    {
                        boolean first = true;
                        for(int i = 0; i < requests.size(); i++)
                        {
                            MatchRequest request = (MatchRequest)requests.get(i);
                            if(request.matchType == 2 && number != null)
                            {
                                int found = number.indexOf(request.number);
                                if(found > -1)
                                {
                                    if(first)
                                    {
                                        int numberPosition = number.length() == request.number.length() ? found : found + 1;
                                        results.add(new ContactMatchItem(contact.getId(), contact.getName(), contact.getAvatarUri(), number, contact.getSortKey(), 2, numberPosition, request.number, null, found, i));
                                        first = false;
                                    }
                                    request.exactOnly = true;
                                }
                            }
                        }
                    }
                }
                if(results.size() >= 2000)
                    break;
            }
        }
        // Numbers that matched no contact are added as plain entries
        for(int i = 0; i < requests.size(); i++)
        {
            MatchRequest request = (MatchRequest)requests.get(i);
            // These items get id -1 and rank RANK_BASE + i, so the third request gets 102, above
            // any request index that contact matches carry while there are fewer than 100
            // requests.
            if(request.matchType == 2 && !request.exactOnly)
                results.add(new ContactMatchItem(-1L, request.number, null, request.number, "", 0, 0, request.number, null, 0, RANK_BASE + i));
        }

        KxLog.logDebug(TAG, (new StringBuilder()).append("queryContactsByPinyin, size = ").append(results.size()).toString());
        // Collections.sort is stable, so sorting by position and then by flags makes flags the
        // primary order, with position breaking ties.
        Collections.sort(results, new AscendingPositionComparator(this));
        Collections.sort(results, new AscendingFlagsComparator(this));
        KxLog.logDebug(TAG, "queryContactsByPinyin, sort ok, end = ");
        return results;
    }

    public void setListener(ContactMatchService.ContactMatchListener matchListener)
    {
        listener = matchListener;
    }

    /**
     * AsyncTask.execute takes varargs, so the request is passed as a one-element array.
     */
    public void startMatchTask(MatchRequest matchrequest)
    {
        ContactNumberMatchTask contactnumbermatchtask = new ContactNumberMatchTask(this);
        MatchRequest requests[] = new MatchRequest[1];
        requests[0] = matchrequest;
        contactnumbermatchtask.execute(requests);
    }

    /**
     * Called by ContactService after loadContacts registered this service. The list is matched
     * only if contacts is still set, which happens only on the deferred path of loadContacts.
     */
    @Override
    public void onInitComplete(Object obj)
    {
        if(contacts != null)
        {
            KxLog.logDebug(TAG, (new StringBuilder()).append("complete:").append(contacts).toString());
            ContactListMatchTask contactlistmatchtask = new ContactListMatchTask(this);
            List lists[] = new List[1];
            lists[0] = contacts;
            contactlistmatchtask.execute(lists);
        }
    }

    /**
     * query must not be null, since equals is called on it. For a non-empty query, searchList is
     * replaced before the task starts, and the task receives requestId.
     */
    public synchronized void search(String query, List list, int requestId)
    {
        if(query.equals(""))
        {
            if(listener != null)
                listener.onMatchResult(null, query, requestId);
        } else
        {
            searchList = list;
            ContactMatchTask contactmatchtask = new ContactMatchTask(this, requestId);
            String queries[] = new String[1];
            queries[0] = query;
            contactmatchtask.execute(queries);
        }
    }

    /**
     * Any deferred list is dropped first. If ContactService is already loaded the list is matched
     * at once; otherwise it is kept for onInitComplete.
     */
    public void loadContacts(List list)
    {
        contacts = null;
        if(ContactService.getInstance().isLoaded())
        {
            ContactListMatchTask contactlistmatchtask = new ContactListMatchTask(this);
            List lists[] = new List[1];
            lists[0] = list;
            contactlistmatchtask.execute(lists);
        } else
        {
            ContactService.getInstance().setCompleteListener(this);
            contacts = list;
        }
    }

    /**
     * Sets the listener to null whichever listener is passed.
     */
    public void clearListener(ContactMatchService.ContactMatchListener matchListener)
    {
        listener = null;
    }

    static String TAG = "ContactMatchService";
    /**
     * Added to the request index for unmatched-number items in queryRawMatches.
     */
    private static int RANK_BASE = 100;
    ContactMatchService.ContactMatchListener listener;
    private List contacts;
    /**
     * Written by search and read by queryByName, both synchronized on this service.
     */
    List searchList;

    public interface ClickMatchListener
    {

        public abstract void onMatchClick(ClickMatchListener clickListener, List list, String query, int index);

        public abstract void onItemClick(ClickMatchListener clickListener, int index);
    }

    public interface ContactMatchListener
    {

        public abstract void onMatchResult(List results, String query, int requestId);
    }
}
