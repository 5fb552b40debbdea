/*
 * Singly linked list with head, tail and a cursor node, storing elements as Object. The cursor
 * currNode is moved by firstElement, lastElement, getNext and indexOf and adjusted by removals, so
 * getNext walks forward from wherever an earlier call left it. elementCount is kept in step by
 * each insertion and successful removal.
 */
package com.sybemex.snailCommune.util;

import java.util.Vector;

public class List<E> {

    /**
     * Node holding one element and a link to the next; the tail's next is null.
     */
    class ListNode {
        Object data;
        ListNode next;

        // 创建没有后继的节点
        ListNode(Object o) {
            data = o;
            next = null;
        }

        // 创建指定后继节点的节点
        ListNode(Object o, ListNode nextNode) {
            data = o;
            next = nextNode;
        }

    }

    private int elementCount = 0;// 存放链表的大小
    private ListNode currNode = null;// 存放当前节点
    private ListNode lastNode = null;// 存放链表的末尾节点
    private ListNode firstNode = null;// 存放链表的第一个节点

    /**
     * On an empty list the new node becomes head, tail and cursor; otherwise only the head moves
     * and the cursor stays where it was.
     */
    public void insertAtFront(Object insertItem) {
        if (firstNode == null) {
            lastNode = firstNode = currNode = new ListNode(insertItem);
        } else
            // 将insertItem保存为节点，该节点后面是原来的第一个节点
            firstNode = new ListNode(insertItem, firstNode);
        elementCount++;
    }// 在第一个节点的前面插值，如果是新建的链表，则需要建立链表

    // 将new Element放入链表的末尾
    public void addElement(Object insertItem) {
        if (firstNode == null) {
            lastNode = firstNode = currNode = new ListNode(insertItem);
        } else {
            // Java evaluates lastNode.next on the old tail before the chained assignment, so the
            // old tail links to the new node, which then becomes tail and cursor.
            lastNode.next = lastNode = currNode = new ListNode(insertItem);
        }
        elementCount++;
    }

    // 删除并返回第一个节点的数值
    public Object delFromFront() {
        Object removeItem = null;
        if (firstNode != null) {
            removeItem = firstNode.data;
            // A single node is both head and tail, so both are cleared; the cursor then moves to
            // the new head, which is null when the list is empty.
            if (firstNode.equals(lastNode)) {
                firstNode = lastNode = null;
            } else
                firstNode = firstNode.next;
            elementCount--;
            currNode = firstNode;
        }
        return removeItem;
    }

    // 删除并返回最后一个节点的数值
    public Object delFromBack() {
        Object removeItem = null;
        // Returns on the first pass, so the loop acts as an emptiness check; with no back links,
        // the tail's predecessor is found by walking from the head.
        while (firstNode != null) {
            removeItem = lastNode.data;
            if (firstNode.equals(lastNode)) {
                firstNode = lastNode = null;
                currNode = null;
            } else {
                ListNode movePoObject = firstNode;
                while (movePoObject.next != lastNode) {
                    movePoObject = movePoObject.next;
                }
                lastNode = movePoObject;
                lastNode.next = null;
                currNode = lastNode;
            }
            elementCount--;
            return removeItem;
        }
        return removeItem;
    }

    // 判断链表是否为空
    public boolean isEmpty() {
        if (firstNode == null) {
            return true;
        } else {
            return false;
        }
    }

    // 将链表置空
    public void removeAllElements() {
        // Removes front nodes one by one so head, tail and cursor all end null.
        while (firstNode != null) {
            delFromFront();
        }
        elementCount = 0;
    }

    // 获取链表中最后一个节点的数值
    public Object lastElement() {
        if (lastNode == null) {
            return null;
        } else {
            currNode = lastNode;
        }
        return currNode.data;
    }

    // 获取链表中第一个节点的数值
    public Object firstElement() {
        if (firstNode == null) {
            return null;
        } else {
            currNode = firstNode;
        }
        return currNode.data;
    }

    // 获取链表中下一个节点的数值
    public Object getNext() {
        if (firstNode == null) {
            return null;
        } else {
            // At the tail, returns null and leaves the cursor on the tail; the firstNode check
            // guards an empty list, where currNode is null.
            if (currNode.next != null) {
                currNode = currNode.next;
                return currNode.data;
            }
        }
        return null;
    }

    // 按值删 删除链表中符合条件的数值
    public boolean removeElement(Object obj) {
        // obj must be non-null on a non-empty list since obj.equals is called; only the first
        // match is removed.
        boolean ret = false;
        if (firstNode == null) {
        } else {
            // 保存当前节点，未找到时恢复
            ListNode tmpListNode = currNode;
            ListNode pNode = firstNode;
            // 当不用查找，obj就为第一个值时
            if (obj.equals(pNode.data)) {
                // 当只有一个元素时
                if (firstNode.equals(lastNode)) {
                    firstNode = lastNode = null;
                } else
                    firstNode = firstNode.next;
                currNode = firstNode;
                ret = true;
            } else {
                // 当需要查找时

                while ((null != pNode) && (null != pNode.next)) {
                    // Tests the successor so pNode is the predecessor to relink; removing b from
                    // a, b, c sets a.next to c, and removing the tail moves lastNode back to
                    // pNode.
                    if (obj.equals(pNode.next.data)) {
                        if (pNode.next == lastNode) {
                            lastNode = pNode;
                        }
                        pNode.next = pNode.next.next;
                        ret = true;
                        break;
                    }
                    pNode = pNode.next;
                }
                // After a removal the cursor sits on the predecessor; a miss restores the cursor
                // saved at entry.
                if (ret) {
                    currNode = pNode;
                } else {
                    currNode = tmpListNode;
                }
            }
            if (ret) {
                elementCount--;
            }
        }
        return ret;
    }

    // 获取节点的位置索引
    public int indexOf(Object data) {
        // Uses currNode as the scan cursor, leaving it on the match or null on a miss; for a, b,
        // c, indexOf(b) counts 0 at a and 1 at b and returns 1, while a miss returns -1.
        int index = -1;
        if (firstNode != null) {
            currNode = firstNode;
            while (currNode != null) {
                index++;
                if (currNode.data.equals(data))
                    break;
                currNode = currNode.next;
            }
            if (currNode == null) {
                index = -1;
            }
        }
        return index;

    }

    // 指定下标位置插入元素

    public void insert(Object data, int index) {
        ListNode tmp = firstNode;
        int k = 0;
        // Walks to the node before position index: for a, b, c and index 2, tmp stops at b and the
        // new node goes between b and c; index 3 appends and moves the tail, while a larger index
        // leaves tmp null and nothing is inserted.
        while (tmp != null && k < index - 1) {
            tmp = tmp.next;
            k++;
        }
        if (tmp != null || firstNode == null) {
            ListNode newNode = new ListNode(data);
            if (firstNode != null && index != 0) {
                newNode.next = tmp.next;
                if (tmp.next == null)
                    lastNode = newNode;
                tmp.next = newNode;
            } else {
                // Index 0, or any index on an empty list, puts the node at the head; on an empty
                // list it also becomes tail and cursor.
                newNode.next = firstNode;
                if (firstNode == null)
                    lastNode = currNode = newNode;
                firstNode = newNode;
            }
            elementCount++;
        }
    }

    // 将链表中的数值按顺序转换成Vector
    public Vector<Object> toVector() {
        // The Vector starts at capacity 5 and grows by 5; elements are copied in head-to-tail
        // order.
        Vector<Object> items = new Vector<Object>(5, 5);
        ListNode temp = firstNode;
        while (temp != null) {
            items.add(temp.data);
            temp = temp.next;
        }
        return items;
    }
}
