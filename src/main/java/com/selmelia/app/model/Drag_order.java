/*
 * Wraps the ordered list of sections, where each DragOrder entry holds only a template name. The
 * list's order is the section order, so reordering means rearranging or replacing that list.
 */
package com.selmelia.app.model;

import java.util.List;

/**
 * Order of the sections of the assignment view, by template name.
 */
public class Drag_order {

    private List<DragOrder> dragOrder;

    public List<DragOrder> getDragOrder() {
        return dragOrder;
    }

    public void setDragOrder(List<DragOrder> dragOrder) {
        this.dragOrder = dragOrder;
    }


    public static class DragOrder {

        private String template;

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }
}
